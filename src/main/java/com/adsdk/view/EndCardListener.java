/*
 * Gives the end card its own errors and click event. Its close button closes the whole ad.
 */
package com.adsdk.view;

class EndCardListener extends CardListener {
	EndCardListener(AdView2 _owner) {
		super(_owner, CardWebView.CardType.END_CARD, AdView2.AdError2.END_CARD_INVALID_URL,
				AdView2.AdError2.END_CARD_LOAD_ERROR, AdView2.AdEvent.END_CARD);
	}

	@Override
	public void onCloseClicked() {
		owner.close();
	}

	@Override
	public void onPrivacyClicked() {
		// The privacy card exists only beside a skip button.
		if (owner.privacyCardView != null) {
			owner.notifyClicked(AdView2.AdEvent.PRIVACY_EVENT);
			owner.showPrivacyCard();
		}
	}
}
