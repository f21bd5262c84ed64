package com.adsdk.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Plays the config's movie with Android's media player. Its ProgressTimer is the play time:
 * it runs while the movie plays and reports each second to the listener.
 */
class MovieView extends FrameLayout {
	interface Listener {
		void onProgress(int remaining, int sec);
		void onComplete();
		void onError(String details);
	}

	final AdConfig config;
	final SurfaceView surface;
	final ProgressTimer timer = new ProgressTimer(1000);
	private final PlayerListener events = new PlayerListener(this);
	Listener listener;
	MediaPlayer player;
	boolean prepared;
	// Wanted state: a start before the player is ready plays once it is.
	boolean playing;
	boolean surfaceReady;
	private boolean pausedByUser;
	// Muted until the app or the sound button turns it on.
	private boolean soundOn;

	MovieView(Context context, AdConfig config) {
		super(context);
		this.config = config;
		this.surface = new SurfaceView(context);
		this.addView(this.surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.surface.getHolder().addCallback(this.events);
		this.timer.setListener(this.events);
		this.relayout();
	}

	void setListener(Listener listener) {
		this.listener = listener;
	}

	void start() {
		this.playing = true;
		if (this.player == null) {
			this.open();
		} else if (this.prepared && !this.player.isPlaying()) {
			this.player.start();
			this.timer.start();
		}
	}

	private void open() {
		this.player = new MediaPlayer();
		this.player.setOnPreparedListener(this.events);
		this.player.setOnCompletionListener(this.events);
		this.player.setOnErrorListener(this.events);
		if (this.surfaceReady) {
			this.player.setDisplay(this.surface.getHolder());
		}
		this.setSoundState(this.soundOn);
		try {
			this.player.setDataSource(this.config.getMovieUrl());
			this.player.prepareAsync();
		} catch (Exception e) {
			this.playing = false;
			if (this.listener != null) this.listener.onError(String.valueOf(e));
		}
	}

	/**
	 * Returns whether the movie was playing (or about to).
	 */
	boolean pause() {
		boolean wasPlaying = this.playing;
		this.playing = false;
		this.timer.stop();
		if (this.prepared && this.player.isPlaying()) {
			this.player.pause();
		}
		return wasPlaying;
	}

	void resume() {
		this.start();
	}

	/**
	 * Rewinds; start() plays it again.
	 */
	void replay() {
		this.pause();
		this.timer.resetElapsed();
		if (this.prepared) {
			this.player.seekTo(0);
		}
	}

	void setPausedByUser(boolean pausedByUser) {
		this.pausedByUser = pausedByUser;
	}

	boolean isPausedByUser() {
		return this.pausedByUser;
	}

	boolean isSoundOn() {
		return this.soundOn;
	}

	void setSoundState(boolean soundOn) {
		this.soundOn = soundOn;
		if (this.player != null) {
			float volume = soundOn ? 1f : 0f;
			this.player.setVolume(volume, volume);
		}
	}

	int getPlayTime() {
		return this.timer.getElapsed() / 1000;
	}

	/**
	 * The timer keeps the position, so a player not yet ready seeks there once it is.
	 */
	void setStartPlayPosition(int sec) {
		this.timer.setElapsed(sec * 1000);
		if (this.prepared) {
			this.player.seekTo(this.timer.getElapsed());
		}
	}

	void relayout() {
		this.setLayoutParams(new LayoutParams(this.config.getWidth(), this.config.getHeight(), Gravity.CENTER));
	}

	void release() {
		this.listener = null;
		this.timer.release();
		if (this.player != null) {
			this.player.release();
			this.player = null;
		}
	}
}
