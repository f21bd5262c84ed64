/*
 * One object takes a MovieView's player, surface and timer events and writes the fields it shares
 * with that view: prepared, playing and surfaceReady. When the player is prepared, it applies the
 * duration and any saved position, then starts only if start() was asked for earlier. Completion
 * and error both clear playing and stop the timer before reporting.
 */
package com.adsdk.view;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * The media player's, surface's and play-time timer's events for a MovieView.
 */
class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, SurfaceHolder.Callback, ProgressTimer.ProgressListener {
	final MovieView owner;
	PlayerListener(MovieView _owner) { owner = _owner; }

	@Override
	public void onPrepared(MediaPlayer mp) {
		owner.prepared = true;
		// The timer gets the movie's length in ms from the player.
		owner.timer.setDuration(mp.getDuration());
		// Applies a position kept before the player was ready. For example,
		// setStartPlayPosition(5) leaves 5000 ms elapsed, which becomes seekTo(5000) here. A value
		// of 0 skips the seek.
		if (owner.timer.getElapsed() > 0) {
			mp.seekTo(owner.timer.getElapsed());
		}
		if (owner.playing) {
			mp.start();
			owner.timer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.playing = false;
		owner.timer.stop();
		if (owner.listener != null) owner.listener.onComplete();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		owner.playing = false;
		owner.timer.stop();
		if (owner.listener != null) owner.listener.onError("what=" + what + " extra=" + extra);
		// Handled: no completion follows.
		return true;
	}

	@Override
	public void onProgress(int remaining, int sec) {
		// After MovieView.release the listener is null, so later ticks are dropped.
		if (owner.listener != null) owner.listener.onProgress(remaining, sec);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		owner.surfaceReady = true;
		// A player made before the surface gets its display here; one made after gets it in
		// open().
		if (owner.player != null) owner.player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		owner.surfaceReady = false;
		if (owner.player != null) owner.player.setDisplay(null);
	}
}
