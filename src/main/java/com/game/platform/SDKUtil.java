package com.game.platform;

import android.content.Context;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.zalrilin.platform.ChannelZalrilin9133Platform;

/**
 * Creates the channel's platform SDK once; every later call returns that same instance.
 */
public class SDKUtil {
	private static SDKAbstract platformSDK;

	public static SDKAbstract getPlatformSDK(Context context) {
		if (platformSDK == null) {
			platformSDK = new ChannelZalrilin9133Platform();	// PlatformType.Zalrilin9133
			platformSDK.initSDK(context);
		}
		return platformSDK;
	}
}
