package com.adsdk.view;

import android.view.View;

/**
 * The click listeners of the ad's views: each handles its click in onViewClick.
 */
abstract class BaseClickListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		onViewClick(view);
	}

	public abstract void onViewClick(View view);
}
