/*
 * GL work runs on the UI thread here, not Cocos2d-x's GL thread.
 */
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

	/** True while GL thread work runs: the Lua bridge's stand-in tells calls made elsewhere. */
	static boolean onGLThread;

	public void runOnGLThread(final Runnable runnable) {
		runOnUiThread(new Runnable() {
			public void run() {
				onGLThread = true;
				try {
					runnable.run();
				} finally {
					onGLThread = false;
				}
			}
		});
	}
}
