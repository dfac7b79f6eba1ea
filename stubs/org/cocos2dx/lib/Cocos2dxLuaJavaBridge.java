/*
 * Stand-in for the Cocos2d-x Lua bridge. There is no Lua VM here: each call logs one line
 * (tag Cocos2dxLuaJavaBridge) naming the Lua handler and, for a call, the string Lua receives.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "handler " + luaFunctionId + " receives " + value);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "handler " + luaFunctionId + " released");
	}
}
