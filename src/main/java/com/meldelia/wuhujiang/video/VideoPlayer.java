/*
 * Plays a bundled video asset over the game window and reports its end to Lua. initVideoData must
 * run first to store the activity and its decor view; until then playVideo does nothing. playVideo
 * records the Lua callback and posts play to the UI thread, which attaches a VideoView to the
 * decor view. When the view reports completion, onVideoFinish detaches it and sends an empty JSON
 * object to the stored callback on the GL thread.
 */
package com.meldelia.wuhujiang.video;

import android.content.res.AssetFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class VideoPlayer implements VideoView.OnFinishListener {
	
	 static {
		 // Loads the native library named game when this class is first loaded, before any of its
		 // static methods run.
		 System.loadLibrary("game");
	 }
	
	static VideoPlayer instance;
	static Cocos2dxActivity activity; 	//当前Activity
	static ViewGroup group; 			//用于添加视频视图
	VideoView videoView;
	/**
	 * Only one callback handle is held: calling playVideo again before the current video ends
	 * replaces it.
	 */
	static int luaCallBack;
	
	public static void initVideoData(Cocos2dxActivity cocosActivity) {
		activity = cocosActivity;
		instance = new VideoPlayer();
		group = (ViewGroup)activity.getWindow().getDecorView();
	}

	private void play(String name) {
		videoView = new VideoView(activity);
		videoView.setOnFinishListener(this);
		AssetFileDescriptor afd = null;
		try {
			// The name is resolved inside the APK assets, and openFd needs the asset stored
			// uncompressed. On IOException the view is still added, just without a video source.
			afd = activity.getAssets().openFd(name);
			videoView.setVideo(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
	}

    public static void playVideo(final String fileName, final String fileType, int callBack) {
    	luaCallBack = callBack;
    	System.out.println("name===================="+fileName);
    	System.out.println("name===================="+fileType);
    	System.out.println("name===================="+callBack);
    	if (instance != null) {
    		activity.runOnUiThread(new Runnable() {
				
				public void run() {
					// The asset path is name plus extension: for example, fileName intro with
					// fileType mp4 gives intro.mp4.
					instance.play(fileName + "." + fileType);
				}
			});
    	}
    }

	@Override
	public void onVideoFinish() {
		group.removeView(videoView);
		videoView = null;
		
		HashMap<String, String> data = new HashMap<String, String>();
		// The map is always empty here, so Lua receives {}.
		sendDataToLua(activity, luaCallBack, data);
	}

	/**
	 * Same encoding as SDKAbstract.sendDataToLua: it builds a quoted key/value object and, for a
	 * nonzero handle, calls and then releases the Lua function on the GL thread.
	 */
	private void sendDataToLua(Cocos2dxActivity activity, final int luaCallBackFunction, HashMap<String, String> data) {
		
		final StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (Map.Entry<String, String> item : data.entrySet()) {
			sb.append("\"").append(item.getKey()).append("\"");
			sb.append(":");
			sb.append("\"").append(item.getValue()).append("\"");
			sb.append(",");
		}
		// 去掉最后一个逗号
		if (!data.isEmpty()) {
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append("}");
		final String jsonData = sb.toString();
		Log.i("SDKAbstract", String.format("sendDatatoLua data=%s", jsonData));
		if (luaCallBackFunction != 0) {
			activity.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackFunction, jsonData);
				// free reference
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackFunction);
				}
			});
		}
	}
}
