/*
 * Runs the game as a Cocos2dx activity: it stores itself in a static field when created, lets the
 * channel SDK see each key first, and asks for confirmation before finishing.
 */
package com.meldelia.wuhujiang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.zalrilin.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's Cocos2dx activity: keeps the running one and asks the player before exiting.
 */
public class GameActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate and never cleared, so it is null before the first creation.
	 */
	private static GameActivity gameActivity;

	public static GameActivity getGameActivity() {
		return gameActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameActivity = this;
	}

	// 确认退出游戏
	public void onAskToExitGame() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.SureToExitTitle)
				.setMessage(R.string.SureToExitMsg)
				.setPositiveButton(R.string.Sure, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.Cancle, null)
				.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按键先交给渠道SDK处理
		if (SDKGameManager.getSDK().onKeyDown(keyCode, event)) {
			// True from the SDK consumes the key, so the default handling, which finishes the
			// activity on Back, is skipped.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
