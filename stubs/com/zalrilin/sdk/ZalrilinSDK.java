/*
 * Stand-in for the channel's sign-in and billing SDK, which is not rebuilt here. It signs in a
 * local account, takes no payment (only a test's own call may switch it to paid) and answers each
 * request later on the main looper, never inside the call, as the real SDK's screens would.
 */
package com.zalrilin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class ZalrilinSDK {
	public static final int LOGIN_ACTION_CODE = 1;
	public static final int PAY_ACTION_CODE = 2;
	public static final int CENTER_ACTION_CODE = 3;
	public static final int SHARE_ACTION_CODE = 4;
	public static final int ERROR_ACTION_CODE = 5;
	public static final int EXIT_ACTION_CODE = 6;

	private static final String TAG = "ZalrilinSDK";
	private static boolean paid = false;

	public static void init(String appId, String appKey) {
		Log.i(TAG, "init appId=" + appId);
	}

	/**
	 * Signs in the stand-in's local account, made on the first sign-in and kept in the activity's
	 * preferences; each sign-in gets a new token.
	 */
	public static void login(int requestCode, String channelProperty1,
			ZalrilinSDKEventsListener listener, Activity activity) {
		Log.i(TAG, "login requestCode=" + requestCode + " channelProperty1=" + channelProperty1);
		SharedPreferences prefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String openId = prefs.getString("open_id", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString();
			prefs.edit().putString("open_id", openId).commit();
		}
		Intent data = new Intent();
		data.putExtra("token", UUID.randomUUID().toString());
		data.putExtra("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		data.putExtra("open_id", openId);
		answer(listener, LOGIN_ACTION_CODE, data);
	}

	public static void pay(int requestCode, String serverId, String roleName, int amount,
			String callBackInfo, ZalrilinSDKEventsListener listener, Activity activity) {
		Log.i(TAG, "pay requestCode=" + requestCode + " serverId=" + serverId + " roleName=" + roleName
				+ " amount=" + amount + " callBackInfo=" + callBackInfo + (paid ? " paid" : " unpaid"));
		answerPay(requestCode, serverId, callBackInfo, listener);
	}

	public static void pay(int requestCode, String serverId, String roleName,
			String callBackInfo, ZalrilinSDKEventsListener listener, Activity activity) {
		Log.i(TAG, "pay requestCode=" + requestCode + " serverId=" + serverId + " roleName=" + roleName
				+ " callBackInfo=" + callBackInfo + (paid ? " paid" : " unpaid"));
		answerPay(requestCode, serverId, callBackInfo, listener);
	}

	public static void center(int requestCode, ZalrilinSDKEventsListener listener, Activity activity) {
		Log.i(TAG, "center requestCode=" + requestCode);
		answer(listener, CENTER_ACTION_CODE, new Intent());
	}

	/**
	 * For tests only: the stand-in answers unpaid until a test switches it.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static void answerPay(int requestCode, String serverId, String callBackInfo,
			ZalrilinSDKEventsListener listener) {
		Intent data = new Intent();
		if (!paid) {
			data.putExtra("err_msg", "unpaid: this stand-in takes no payment");
			answer(listener, ERROR_ACTION_CODE, data);
			return;
		}
		data.putExtra("order_id", requestCode + "-" + serverId + "-" + callBackInfo + "-" + System.currentTimeMillis());
		answer(listener, PAY_ACTION_CODE, data);
	}

	private static void answer(final ZalrilinSDKEventsListener listener, final int action, final Intent data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			public void run() {
				listener.onEventDispatch(action, data);
			}
		});
	}
}
