package com.adsdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CardWebClient extends WebViewClient {
	final CardWebView owner;
	CardWebClient(CardWebView _owner) { owner = _owner; }

	@Override
	public void onPageFinished(WebView view, String url) {
		// A failed page finishes too; only the first clean finish counts as loaded.
		if (owner.loaded || owner.failed) return;
		owner.loaded = true;
		owner.callback.onLoadSucceeded(url);
	}

	// The main-frame error form: errors of a page's resources don't fail the card.
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (owner.failed) return;
		owner.failed = true;
		owner.callback.onLoadFailed(failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Redirects while the page loads stay in the view; links followed later go to the callback.
		if (!owner.loaded) return false;
		owner.callback.onOpenUrl(url);
		return true;
	}
}
