/*
 * Adds nothing to its parent, so a CTA tap is handled like any other ad click.
 */
package com.adsdk.view;

class CtaClickListener extends ClickableViewClickListener {
	CtaClickListener(AdView2 _owner) { super(_owner); }
}
