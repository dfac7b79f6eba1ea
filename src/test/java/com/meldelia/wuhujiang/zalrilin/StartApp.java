package com.meldelia.wuhujiang.zalrilin;

import com.meldelia.wuhujiang.platform.SDKGameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does: mvn test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		System.out.println("MainActivity started: " + (MainActivity.mainActivity == activity));
		System.out.println("SDK type: " + SDKGameManager.getSDK().getSDKType());
	}
}
