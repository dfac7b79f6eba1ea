/*
 * Drives SDKGameManager's Lua entry points against ZalrilinSDK, which answers on the main looper,
 * and reads what Lua got through LuaLog: login and switch answers, pay reaching Lua only when set
 * paid, the channel center, the exit answer's confirm dialog, and keys going to the SDK first.
 */
package com.meldelia.wuhujiang.zalrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.zalrilin.platform.ChannelZalrilin9133Platform;
import com.zalrilin.sdk.ZalrilinSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		// Setting up MainActivity installs the channel SDK that SDKGameManager calls through.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// paid is static, so it is reset to keep later tests unpaid.
		ZalrilinSDK.setPaid(false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastLog(String tag) {
		// The last message under the tag; a tag with none throws.
		return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
	}

	@Test
	public void loginAndSwitchAccountAnswerLua() throws Exception {
		SDKGameManager.setSDKParams("c1", "p1");
		SDKGameManager.showLoginScene(7);
		// Answers are posted to the main looper, so Lua gets nothing until it idles.
		assertNull(LuaLog.received(7));
		idle();
		assertTrue(lastLog("ZalrilinSDK").contains("channelProperty1=p1"));
		JSONObject login = new JSONObject(LuaLog.received(7));
		assertEquals("1", login.getString("sdktype"));
		assertTrue(login.getLong("timestamp") > 0);

		SDKGameManager.switchAccount(8);
		idle();
		JSONObject again = new JSONObject(LuaLog.received(8));
		// The open id is kept in preferences from the first sign-in, while each sign-in draws a
		// new random token.
		assertEquals(login.getString("openid"), again.getString("openid"));
		assertNotEquals(login.getString("token"), again.getString("token"));
	}

	@Test
	public void payIsUnpaidUnlessSetPaid() throws Exception {
		SDKGameManager.showPayScene("s1", "role", "code1", "30", 5);
		idle();
		assertTrue(lastLog("ZalrilinSDK").contains("amount=30"));
		SDKGameManager.showPayScene("s1", "role", "code1", "", 6);
		idle();
		// An empty amount leads to the pay call without one, so its log has no amount=.
		assertFalse(lastLog("ZalrilinSDK").contains("amount="));
		assertNull(LuaLog.received(5));
		// Unpaid requests are answered as errors, and neither handler gets data.
		assertNull(LuaLog.received(6));

		ZalrilinSDK.setPaid(true);
		SDKGameManager.showPayScene("s1", "role", "code1", "30", 9);
		idle();
		JSONObject pay = new JSONObject(LuaLog.received(9));
		assertEquals("1", pay.getString("sdktype"));
		// The order id joins request code, server id, callBackInfo and time; only callBackInfo can
		// carry code1, so the pay code reached it.
		assertTrue(pay.getString("orderid").contains("code1"));
	}

	@Test
	public void channelCenterReachesSdk() {
		SDKGameManager.enterChannelCenter();
		// center logs within the call, so no idling is needed.
		assertTrue(lastLog("ZalrilinSDK").startsWith("center"));
	}

	@Test
	public void exitAnswerAsksToConfirm() {
		Intent exit = new Intent().putExtra("action_code", ZalrilinSDK.LOGIN_ACTION_CODE);
		ChannelZalrilin9133Platform platform = (ChannelZalrilin9133Platform) SDKGameManager.getSDK();
		// Each exit answer shows a confirm dialog; Negative only closes it, Positive finishes the
		// activity.
		platform.onEventDispatch(ZalrilinSDK.EXIT_ACTION_CODE, exit);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		platform.onEventDispatch(ZalrilinSDK.EXIT_ACTION_CODE, exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keysGoToSdkFirst() {
		final int[] seen = { 0 };
		SDKAbstract channel = SDKGameManager.getSDK();
		// Records the key code and consumes every key, so Back never reaches the activity.
		SDKGameManager.setSDK(new ChannelZalrilin9133Platform() {

			public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
				seen[0] = keyCode;
				return true;
			}
		});
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(KeyEvent.KEYCODE_BACK, seen[0]);
		assertFalse(activity.isFinishing());

		// the channel's SDK leaves the key to the activity
		SDKGameManager.setSDK(channel);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
