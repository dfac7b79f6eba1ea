/*
 * Checks that starting MainActivity registers the platform SDK built once by SDKUtil with
 * SDKGameManager, that its type is Zalrilin9133, and that CrashHandler becomes the default
 * uncaught exception handler.
 */
package com.meldelia.wuhujiang.zalrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.platform.PlatformType;
import com.meldelia.wuhujiang.platform.SDKGameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startSetsUpChannelSdkAndCrashHandler() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		// SDKUtil returns its one cached instance, so sameness shows MainActivity registered that
		// instance rather than a new one.
		assertSame(SDKUtil.getPlatformSDK(activity), SDKGameManager.getSDK());
		assertEquals(PlatformType.Zalrilin9133, SDKGameManager.getSDK().getSDKType());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}
}
