/*
 * Gives the clickable card its own errors and click event. Its close button hides the card and
 * does not close the ad.
 */
package com.adsdk.view;

class ClickableCardListener extends CardListener {
	ClickableCardListener(AdView2 _owner) {
		super(_owner, CardWebView.CardType.CLICKABLE_CARD, AdView2.AdError2.CLICKABLE_CARD_INVALID_URL,
				AdView2.AdError2.CLICKABLE_CARD_LOAD_ERROR, AdView2.AdEvent.CLICKABLE_CARD);
	}

	@Override
	public void onCloseClicked() {
		owner.hideClickableCard();
	}
}
