package com.adsdk.view;

import android.view.View;

/**
 * Takes taps on the bar, so they don't reach the movie below and count as a click on the ad.
 */
class ProgressBarClickListener extends BaseClickListener {
	final AdView2 owner;
	ProgressBarClickListener(AdView2 _owner) { owner = _owner; }

	@Override
	public void onViewClick(View view) {}
}
