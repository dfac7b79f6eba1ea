/*
 * Stand-in for the Cocos2d-x engine's activity. The engine (its GL view, renderer and native
 * library) is not rebuilt here; this is a plain Activity that lets the project's code run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	/**
	 * There is no GL thread here, so the Runnable runs at once on the calling thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
