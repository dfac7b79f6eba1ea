package com.meldelia.wuhujiang.zalrilin;

import org.robolectric.shadows.ShadowLog;

/**
 * Reads what the Lua bridge stand-in logged.
 */
public class LuaLog {

	/** The string that Lua handler luaHandler received, or null. */
	public static String received(int luaHandler) {
		String prefix = "handler " + luaHandler + " receives ";
		String data = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			if (item.msg.startsWith(prefix)) {
				data = item.msg.substring(prefix.length());
			}
		}
		return data;
	}
}
