/*
 * A tap on the skip button calls the owner's skip() and does nothing else.
 */
package com.adsdk.view;

import android.view.View;

class SkipClickListener extends BaseClickListener {
	final AdView2 owner;
	SkipClickListener(AdView2 _owner) { owner = _owner; }

	@Override
	public void onViewClick(View view) {
		owner.skip();
	}
}
