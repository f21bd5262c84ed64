/*
 * Relays web card callbacks to the owning AdCardView: a load outcome clears loading, records
 * loadSucceeded and reports it through onLoadFinished, and a URL open request is passed on through
 * onOpenUrl.
 */
package com.adsdk.view;

class WebEventListener implements CardWebView.Callback {
	final AdCardView owner;
	WebEventListener(AdCardView _owner){owner = _owner;}

	@Override
	public void onLoadSucceeded(String url) {
		// loading is cleared on both outcomes, so the card no longer counts as loading once either
		// callback arrives.
		owner.loading = false;
		owner.loadSucceeded = true;

		if (owner.listener != null) {
			owner.listener.onLoadFinished(url, owner.loadSucceeded);
		}
	}

	@Override
	public void onLoadFailed(String url) {
		owner.loading = false;
		owner.loadSucceeded = false;

		if (owner.listener != null) {
			owner.listener.onLoadFinished(url, owner.loadSucceeded);
		}
	}

	@Override
	public void onOpenUrl(String url) {
		if (owner.listener != null) {
			owner.listener.onOpenUrl(url);
		}
	}
}
