/*
 * Base class for channel SDK adapters. Subclasses must supply getSDKType, initSDK, showLoginScene
 * and showPayScene. Every other hook (account switching, channel pages, role events, lifecycle,
 * key handling) is an empty default that a channel overrides only when it needs it. Results go
 * back to the Lua side through sendDataToLua. It turns a string map into a JSON-style object and
 * invokes a registered Lua function on the GL thread.
 */
package com.meldelia.wuhujiang.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public abstract class SDKAbstract {

	abstract public int getSDKType();

	public void setSDKParams(Bundle params) {
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public abstract void initSDK(Context context);

	/**
	 * 渠道升级
	 */
	public void upgradVersions() {
	}

	/**
	 * 选择服务器
	 * @param params
	 */
	public void chooseServer(Bundle params) {

	}

	/**
	 * 登录服务器
	 * @param params
	 */
	public void loginServer(Bundle params) {
		
	}

	/**
	 * 登录（输入账号密码登录）
	 * @param params
	 */
	public abstract void showLoginScene(Bundle params);

	/**
	 * 显示渠道中心小图标（悬浮球）
	 * @param params
	 */
	public void showChannelCenterSprite(Bundle params) {
	}

	/**
	 * 进入渠道中心的用户中心界面
	 */
	public void enterChannelAccountCenter() {
	}

	/**
	 * 进入渠道中心
	 * @param params
	 */
	public void enterChannelCenter(Bundle params) {

	}

	/**
	 * 进入渠道中心的首页
	 */
	public void enterChannelHomePage() {

	}

	/**
	 * 进入游戏论坛
	 */
	public void enterChannelBBSUrl() {
	}

	/**
	 * 支付
	 * @param params
	 */
	public abstract void showPayScene(Bundle params);

	/**
	 * 分享界面
	 */
	public void enterChannelSharePage() {

	}

	/**
	 * 抽卡分享界面
	 * @param params
	 */
	public void enterChannelSharePage_Chouka(Bundle params) {

	}

	/**
	 * 渠道角色升级
	 * @param level
	 */
	public void onRoleLevelUp(int level) {
	}

	/**
	 * 切换账号（默认显示登录界面）
	 * @param params
	 */
	public void switchAccount(Bundle params) {
		// Falls back to the login flow, so a channel without its own switch-account screen still
		// shows its login screen; overriding showLoginScene changes this behaviour too.
		showLoginScene(params);
	}

	/**
	 * 反馈，每个渠道各自处理
	 * @param params
	 */
	public void enterSdkFanKui(Bundle params) {
	}

	/**
	 * 渠道角色创建
	 * @param params
	 */
	public void onRoleCreate(Bundle params) {
		
	}

	/**
	 * 防沉迷状态检查
	 * @param params
	 */
	public void checkAntiAddictedStatus(Bundle params) {
	}

	/**
	 * 设置切换账号回调
	 * @param params
	 */
	public void setSwitchCallback(Bundle params) {
	}

	/**
	 * 实名认证界面
	 */
	public void gotoRealNameScene() {
	}

	// 生命周期
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void stop() {
	}

	public void start() {
	}

	public void destroy() {
	}

	/**
	 * 监听事件（返回）
	 * @param keyCode
	 * @param keyEvent
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The default reports the key as not handled by the SDK.
		return false;
	}

	// 发送数据到lua
	public void sendDataToLua(Cocos2dxActivity activity,
			final int luaCallBackFunction, HashMap<String, String> data) {
		final StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Each entry becomes "key":"value", with keys and values copied verbatim between quotes.
		// The text parses as JSON only if they hold no quotes or backslashes. Field order follows
		// HashMap iteration order, so it is not fixed.
		for (Map.Entry<String, String> item : data.entrySet()) {
			sb.append("\"").append(item.getKey()).append("\"");
			sb.append(":");
			sb.append("\"").append(item.getValue()).append("\"");
			sb.append(",");
		}
		// 去掉最后一个逗号
		if (!data.isEmpty()) {
			// Drops the trailing comma left by the loop: for {a=1} the buffer goes from {"a":"1",
			// to {"a":"1" before the closing brace. An empty map skips this step and yields {}.
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}");
		final String jsonData = sb.toString();
		Log.i("SDKAbstract", String.format("sendDatatoLua data=%s", jsonData));
		// A handle of 0 means no Lua function was registered, so the data is only logged.
		if (luaCallBackFunction != 0) {
			activity.runOnGLThread(new Runnable() {

				public void run() {
					// Lua must be called on the GL thread, hence runOnGLThread. The function
					// reference is released right after this call, so each handle can receive one
					// result only.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							luaCallBackFunction, jsonData);
					// free reference
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(luaCallBackFunction);
				}
			});
		}
	}
}
