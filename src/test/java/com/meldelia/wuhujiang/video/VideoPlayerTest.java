/*
 * Plays videos through VideoPlayer with a fake decoder that reports 3 seconds for every file,
 * advancing the main looper's clock: the VideoView stays on the window until playback ends, then
 * leaves it while Lua handler 5 receives "{}"; a missing file is reported on stderr and Lua is
 * never called.
 */
package com.meldelia.wuhujiang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.meldelia.wuhujiang.zalrilin.LuaLog;
import com.meldelia.wuhujiang.zalrilin.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	private ViewGroup decor;

	@Before
	public void setUp() {
		// the host's decoder knows each video's duration: 3 s
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {

			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		decor = (ViewGroup) activity.getWindow().getDecorView();
	}

	@Test
	public void videoPlaysOverTheGameThenTellsLua() {
		VideoPlayer.playVideo("intro", "mp4", 5);
		shadowOf(Looper.getMainLooper()).idle();
		// The view playVideo added is expected as the decor view's last child.
		VideoView view = (VideoView) decor.getChildAt(decor.getChildCount() - 1);
		// the host creates the view's surface
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			// Calling each registered callback plays the part of the surface being created;
			// VideoView's starts the player.
			callback.surfaceCreated(view.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(decor, view.getParent());
		assertNull(LuaLog.received(5));

		// The last second reaches the 3000 ms length, so completion fires: the view is removed and
		// handler 5 receives the empty JSON object.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(-1, decor.indexOfChild(view));
		assertEquals("{}", LuaLog.received(5));
	}

	@Test
	public void missingVideoIsReportedAndLuaNotCalled() {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err));
		try {
			VideoPlayer.playVideo("missing", "mp4", 6);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restored in finally so a failing call doesn't leave later output captured.
			System.setErr(stderr);
		}
		assertTrue(err.toString().contains("FileNotFoundException"));
		assertNull(LuaLog.received(6));
	}
}
