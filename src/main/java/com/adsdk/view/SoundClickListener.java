/*
 * Flips the movie's current sound state and applies it through the owner. The app is then told the
 * new state if it set a listener.
 */
package com.adsdk.view;

import android.view.View;

class SoundClickListener extends BaseClickListener {
	final AdView2 owner;
	SoundClickListener(AdView2 _owner) { owner = _owner; }

	@Override
	public void onViewClick(View view) {
		// The button exists only beside a movie.
		boolean soundOn = !owner.movieView.isSoundOn();
		owner.setSoundState(soundOn);
		if (owner.listener != null) owner.listener.onSoundChange(soundOn);
	}
}
