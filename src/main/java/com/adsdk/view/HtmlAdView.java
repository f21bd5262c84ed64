package com.adsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The HTML ad in a web view. The page ends the ad by following the FINISH_URL link.
 */
class HtmlAdView extends FrameLayout {
	static final String FINISH_URL = "adsdk://finish";

	final AdConfig config;
	final CardWebView webView;
	// The ad view's end card, linked once the HTML has finished; a tap here resumes it.
	AdCardView endCardView;

	HtmlAdView(Context context, AdConfig config) {
		super(context);
		this.config = config;
		this.webView = new CardWebView(context);
		this.addView(this.webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOnClickListener(new EndCardClickListener(this));
		this.relayout();
	}

	void setListener(CardWebView.Callback listener) {
		this.webView.callback = listener;
	}

	void start() {
		this.webView.onResume();
		this.webView.loadHtml(this.config.getHtml());
	}

	void pause() {
		this.webView.onPause();
	}

	void resume() {
		this.webView.onResume();
	}

	void relayout() {
		this.setLayoutParams(new LayoutParams(this.config.getWidth(), this.config.getHeight(), Gravity.CENTER));
	}

	void release() {
		this.webView.destroy();
	}
}
