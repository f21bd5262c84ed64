/*
 * Gives the privacy card its own errors and click event. Closing it hides the privacy card, not
 * the ad.
 */
package com.adsdk.view;

class PrivacyCardListener extends CardListener {
	PrivacyCardListener(AdView2 _owner) {
		super(_owner, CardWebView.CardType.PRIVACY_CARD, AdView2.AdError2.PRIVACY_CARD_INVALID_URL,
				AdView2.AdError2.PRIVACY_CARD_LOAD_ERROR, AdView2.AdEvent.PRIVACY_CARD);
	}

	@Override
	public void onCloseClicked() {
		owner.hidePrivacyCard();
	}
}
