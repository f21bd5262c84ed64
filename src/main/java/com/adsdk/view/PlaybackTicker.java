package com.adsdk.view;

/**
 * The native ad's ticker, each second while it plays: a movie still waiting to be seen enough
 * starts, one scrolled out of view pauses, and one back in view resumes (unless the user paused
 * it).
 */
class PlaybackTicker implements Runnable {
	final AdView2 owner;
	PlaybackTicker(AdView2 _owner) { owner = _owner; }

	@Override
	public void run() {
		// pause() (which resumes) acts on a native ad only while canPause, that is on screen.
		owner.canPause = owner.isVisibleEnough();
		if (AdView2.ViewState.PLAY == owner.state) {
			// startPlayback arms the next tick.
			owner.startPlayback();
			return;
		}
		if (owner.canPause) {
			owner.pause();
		} else {
			owner.pauseWithResult();
		}
		if (AdView2.ViewState.PLAYBACK == owner.state || AdView2.ViewState.PAUSE == owner.state) {
			owner.scheduleProgress();
		}
	}
}
