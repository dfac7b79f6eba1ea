/*
 * Stand-in for the engine's native extension. It keeps the AssetManager that the native side
 * would read the game's assets through.
 */
package org.cocos2dx.youai;

import android.content.res.AssetManager;

public class YouAiExtend {
	static AssetManager assetManager;

	public static void setAssetManager(AssetManager manager) {
		assetManager = manager;
	}
}
