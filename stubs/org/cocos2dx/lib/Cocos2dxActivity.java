package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's host activity: loads the game's native library and runs GL
 * thread work on the UI thread.
 */
public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("cocos2dlua");
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
