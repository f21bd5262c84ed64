package com.adsdk.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of a card or an HTML ad. It tells its callback how the page loaded, and hands on
 * the links followed once it has loaded.
 */
class CardWebView extends WebView {
	enum CardType {
		END_CARD,
		PRIVACY_CARD,
		CLICKABLE_CARD
	}

	interface Callback {
		void onLoadSucceeded(String url);
		void onLoadFailed(String url);
		void onOpenUrl(String url);
	}

	Callback callback;
	boolean loaded;
	boolean failed;

	CardWebView(Context context) {
		super(context);
		this.getSettings().setJavaScriptEnabled(true);
		this.setWebViewClient(new CardWebClient(this));
	}

	/**
	 * An invalid URL fails at once, without a request.
	 */
	void load(String url) {
		this.loaded = false;
		this.failed = false;
		if (AdUtils.isValidUrl(url)) {
			this.loadUrl(url);
		} else {
			this.callback.onLoadFailed(url);
		}
	}

	void loadHtml(String html) {
		this.loaded = false;
		this.failed = false;
		this.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
