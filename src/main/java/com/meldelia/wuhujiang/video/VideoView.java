/*
 * Plays a video through a MediaPlayer drawn on this view's surface: setVideo loads and prepares
 * it, playback starts once the surface exists, and on completion the player is released and the
 * listener told.
 */
package com.meldelia.wuhujiang.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video file region on its surface and tells its listener when playback completes.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private MediaPlayer player = new MediaPlayer();
	private OnFinishListener listener;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
		player.setOnCompletionListener(this);
	}

	public void setOnFinishListener(OnFinishListener finishListener) {
		listener = finishListener;
	}

	public void setVideo(AssetFileDescriptor afd) throws IOException {
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		// Prepares synchronously and must come before the surface is created, since surfaceCreated
		// starts playback at once.
		player.prepare();
	}

	// 画面准备好后开始播放
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);
		player.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A released player can't be reused, so each view plays one video only.
		mp.release();
		listener.onVideoFinish();
	}
}
