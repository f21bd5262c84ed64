package com.adsdk.view;

/**
 * The movie takes the click too, which is all a FULL_SCREEN clickable card (no CTA) has.
 */
class MovieClickListener extends ClickableViewClickListener {
	MovieClickListener(AdView2 _owner) { super(_owner); }
}
