/*
 * Holds one channel SDK in a static field and turns each call from Lua into a Bundle for it: login
 * and account switching carry only the Lua callback id, payment adds server, role, pay code and
 * amount, and the channel center gets an empty Bundle. setSDK must run before any other method,
 * since they all call through the field.
 */
package com.meldelia.wuhujiang.platform;

import android.os.Bundle;

/**
 * Keeps the channel SDK and is what Lua calls through the bridge: each static method builds the
 * Bundle that the SDK reads.
 */
public class SDKGameManager {
	private static SDKAbstract sdk;

	public static void setSDK(SDKAbstract platformSDK) {
		sdk = platformSDK;
	}

	public static SDKAbstract getSDK() {
		return sdk;
	}

	public static void setSDKParams(String channelCode, String channelProperty1) {
		Bundle params = new Bundle();
		params.putString("channelCode", channelCode);
		params.putString("channelProperty1", channelProperty1);
		sdk.setSDKParams(params);
	}

	// 登录
	public static void showLoginScene(int luaCallbackFunction) {
		sdk.showLoginScene(luaCallback(luaCallbackFunction));
	}

	// 切换账号
	public static void switchAccount(int luaCallbackFunction) {
		sdk.switchAccount(luaCallback(luaCallbackFunction));
	}

	// 支付，amount为空时不设置充值金额
	public static void showPayScene(String serverId, String roleName, String payCode, String amount,
			int luaCallbackFunction) {
		// Starts from the callback Bundle so the SDK can answer the same Lua function; amount is
		// passed as given, even empty.
		Bundle params = luaCallback(luaCallbackFunction);
		params.putString("serverId", serverId);
		params.putString("roleName", roleName);
		params.putString("payCode", payCode);
		params.putString("amount", amount);
		sdk.showPayScene(params);
	}

	// 渠道中心
	public static void enterChannelCenter() {
		sdk.enterChannelCenter(new Bundle());
	}

	private static Bundle luaCallback(int luaCallbackFunction) {
		Bundle params = new Bundle();
		params.putInt("luaCallbackFunction", luaCallbackFunction);
		return params;
	}
}
