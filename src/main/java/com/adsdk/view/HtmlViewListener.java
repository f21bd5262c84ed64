package com.adsdk.view;

import com.adsdk.util.Utils;

/**
 * The HTML ad's page: the FINISH_URL link finishes playback, other links count as a click and
 * open outside, and a failed load fails the ad.
 */
class HtmlViewListener implements CardWebView.Callback {
	final AdView2 owner;
	HtmlViewListener(AdView2 _owner) { owner = _owner; }

	// The page plays on its own once loaded.
	@Override
	public void onLoadSucceeded(String url) {}

	@Override
	public void onLoadFailed(String url) {
		owner.reportError(Utils.isNetworkAvailable(owner.context)
				? AdView2.AdError2.UNEXPECTED_ERROR : AdView2.AdError2.NETWORK_ERROR, url);
	}

	@Override
	public void onOpenUrl(String url) {
		if (HtmlAdView.FINISH_URL.equals(url)) {
			owner.htmlView.endCardView = owner.endCardView;
			owner.finishPlayback();
		} else {
			owner.notifyClicked(AdView2.AdEvent.PLAYABLE);
			owner.loadUrl(CardWebView.CardType.CLICKABLE_CARD, AdUtils.buildUrl(url, true));
		}
	}
}
