/*
 * On a click, resumes the end card of the owning HtmlAdView when one exists; otherwise the click
 * is ignored.
 */
package com.adsdk.view;

import android.view.View;

class EndCardClickListener extends BaseClickListener {
	final HtmlAdView owner;
	EndCardClickListener(HtmlAdView _owner) { owner = _owner; }
	
	@Override
	public void onViewClick(View view) {
		if (owner.endCardView != null) {
			owner.endCardView.resume();
		}
	}

}
