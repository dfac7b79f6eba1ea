/*
 * Checks that a crash on another thread is logged to one file in the files folder and then handed
 * to the previous default handler.
 */
package com.meldelia.wuhujiang.crashlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meldelia.wuhujiang.zalrilin.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
		final Throwable[] handedOn = new Throwable[1];
		final RuntimeException crash = new IllegalStateException("boom in game");
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Set before MainActivity starts, so CrashHandler.init records this recorder as the
		// handler to hand on to.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			public void uncaughtException(Thread thread, Throwable ex) {
				handedOn[0] = ex;
			}
		});
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Thread thread = new Thread(new Runnable() {

				public void run() {
					throw crash;
				}
			});
			thread.start();
			// The uncaught handler runs on the dying thread before it ends, so after join the log
			// and the hand-on are done.
			thread.join();

			File[] logs = activity.getFilesDir().listFiles();
			assertEquals(1, logs.length);
			String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
			assertTrue(log.contains("IllegalStateException: boom in game"));
			// The frame names the anonymous Runnable, whose class name begins with this test's
			// class name.
			assertTrue(log.contains("at " + CrashHandlerTest.class.getName()));
			assertSame(crash, handedOn[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
