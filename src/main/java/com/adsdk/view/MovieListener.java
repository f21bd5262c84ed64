package com.adsdk.view;

/**
 * The movie's play time shows the skip button, progress bar and CTA at their show times; its
 * end finishes playback and a player error fails the ad.
 */
class MovieListener implements MovieView.Listener {
	final AdView2 owner;
	MovieListener(AdView2 _owner) { owner = _owner; }

	@Override
	public void onProgress(int remaining, int sec) {
		owner.updateSkipButton(sec);
		owner.updateProgressBar(sec);
		owner.updateClickableCard(sec);
		if (owner.progressBar != null) owner.progressBar.setRemaining(remaining, sec);
	}

	@Override
	public void onComplete() {
		owner.finishPlayback();
	}

	@Override
	public void onError(String details) {
		owner.reportError(AdView2.AdError2.MOVIE_PLAYER_ERROR, details);
	}
}
