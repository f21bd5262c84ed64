/*
 * Forwards a click on the privacy control to the owning AdCardView's listener through
 * onPrivacyClicked, when a listener is set.
 */
package com.adsdk.view;

import android.view.View;

class PrivacyClickListener extends BaseClickListener {
	final AdCardView owner;
	PrivacyClickListener(AdCardView _owner){owner=_owner;}

	@Override
	public void onViewClick(View view) {
		if (owner.listener != null) {
			owner.listener.onPrivacyClicked();
		}
	}

}
