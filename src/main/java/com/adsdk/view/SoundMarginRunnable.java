package com.adsdk.view;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Puts the sound button at the top left, offset down below what sits there.
 */
class SoundMarginRunnable implements Runnable {
	final AdView2 owner;
	final int offset;
	SoundMarginRunnable(AdView2 _owner, int _offset) { owner = _owner; offset = _offset; }

	@Override
	public void run() {
		if (owner.soundButton == null) return;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		lp.topMargin = offset;
		owner.soundButton.setLayoutParams(lp);
	}
}
