package com.adsdk.view;

/**
 * What the ad view's cards share: a failed load reports the card's error (invalid URL or load
 * error), and a link followed in the card counts as a click and opens outside.
 */
abstract class CardListener implements AdCardView.Listener {
	final AdView2 owner;
	private final CardWebView.CardType type;
	private final AdView2.AdError2 invalidUrl;
	private final AdView2.AdError2 loadError;
	private final AdView2.AdEvent linkEvent;

	CardListener(AdView2 _owner, CardWebView.CardType _type, AdView2.AdError2 _invalidUrl,
			AdView2.AdError2 _loadError, AdView2.AdEvent _linkEvent) {
		owner = _owner;
		type = _type;
		invalidUrl = _invalidUrl;
		loadError = _loadError;
		linkEvent = _linkEvent;
	}

	// Only the end card has a privacy button.
	@Override
	public void onPrivacyClicked() {}

	@Override
	public void onLoadFinished(String url, boolean succeeded) {
		if (!succeeded) {
			owner.reportError(AdUtils.isValidUrl(url) ? loadError : invalidUrl, url);
		}
	}

	@Override
	public void onOpenUrl(String url) {
		owner.notifyClicked(linkEvent);
		owner.loadUrl(type, AdUtils.buildUrl(url, true));
	}
}
