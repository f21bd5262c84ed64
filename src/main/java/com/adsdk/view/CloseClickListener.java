/*
 * Forwards a click on the close control to the owning AdCardView's listener through
 * onCloseClicked; nothing happens when no listener is set.
 */
package com.adsdk.view;

import android.view.View;

class CloseClickListener extends BaseClickListener {
	final AdCardView owner;
	CloseClickListener(AdCardView _owner){ owner = _owner; }

	@Override
	public void onViewClick(View view) {
		if (owner.listener != null) owner.listener.onCloseClicked();
	}
}
