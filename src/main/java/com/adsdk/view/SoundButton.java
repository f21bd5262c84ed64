package com.adsdk.view;

import android.content.Context;
import android.widget.ImageButton;

/**
 * Shows whether the movie's sound is on; selected while it is.
 */
class SoundButton extends ImageButton {
	SoundButton(Context context) {
		super(context);
	}

	void setSoundOn(boolean soundOn) {
		this.setSelected(soundOn);
		this.setImageResource(soundOn ? android.R.drawable.ic_lock_silent_mode_off : android.R.drawable.ic_lock_silent_mode);
	}

	void release() {
		this.setOnClickListener(null);
	}
}
