package com.adsdk.view;

import android.view.View;

/**
 * A click on the ad (an app's clickable view, the CTA or the movie) counts once the CTA's show
 * time has come.
 */
class ClickableViewClickListener extends BaseClickListener {
	final AdView2 owner;
	ClickableViewClickListener(AdView2 _owner) { owner = _owner; }

	@Override
	public void onViewClick(View view) {
		owner.handleClickableClick();
	}
}
