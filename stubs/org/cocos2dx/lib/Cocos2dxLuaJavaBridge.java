/*
 * Only logs and returns the id, where the engine calls into Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the engine's Lua bridge: it logs what the game's Lua functions receive, and marks a
 * call made off the GL thread, where the real engine's Lua would race.
 */
public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, (Cocos2dxActivity.onGLThread ? "" : "off the GL thread: ") + "call " + luaFunctionId + " with \"" + value + "\"");
		return luaFunctionId;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
		return luaFunctionId;
	}
}
