// Stand-in for Audience Network's MediaViewListener: playback events of a MediaView.
package com.facebook.ads;

public interface MediaViewListener {
	void onVolumeChange(MediaView mediaView, float volume);

	void onPause(MediaView mediaView);

	void onPlay(MediaView mediaView);

	void onComplete(MediaView mediaView);

	void onEnterFullscreen(MediaView mediaView);

	void onExitFullscreen(MediaView mediaView);

	void onFullscreenForeground(MediaView mediaView);

	void onFullscreenBackground(MediaView mediaView);
}
