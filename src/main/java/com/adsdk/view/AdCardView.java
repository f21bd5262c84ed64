/*
 * Wraps a CardWebView that fills the card, and sizes the card to the config's width and height,
 * centred. The web view's events go to a WebEventListener bound to this card. The owner calls
 * load() to fetch the URL for the card's type, calls pause() and resume() to pass through to the
 * web view, and calls release() once at the end.
 */
package com.adsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * A web card (end, privacy or clickable card): it loads the URL of its type and has the
 * buttons that setupButtons chooses.
 */
class AdCardView extends FrameLayout {
	/**
	 * The close and privacy calls come from the buttons that setupButtons adds; the load and open
	 * calls come from the card's web page.
	 */
	interface Listener {
		void onCloseClicked();
		void onPrivacyClicked();
		void onLoadFinished(String url, boolean succeeded);
		void onOpenUrl(String url);
	}

	final AdConfig config;
	final CardWebView.CardType type;
	final CardWebView webView;
	Listener listener;
	/**
	 * Both are read by load() to return early, and load() sets loading itself.
	 */
	boolean loading;
	boolean loadSucceeded;

	AdCardView(Context context, AdConfig config, CardWebView.CardType type) {
		super(context);
		this.config = config;
		this.type = type;
		this.webView = new CardWebView(context);
		this.webView.callback = new WebEventListener(this);
		// The web view is added first, so the buttons added later by setupButtons are drawn on top
		// of it.
		this.addView(this.webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.relayout();
	}

	/**
	 * ui adds the privacy button, full the close button.
	 */
	void setupButtons(boolean ui, boolean full) {
		if (ui) {
			this.addButton(android.R.drawable.ic_menu_info_details,
					Gravity.BOTTOM | Gravity.LEFT, new PrivacyClickListener(this));
		}
		if (full) {
			this.addButton(android.R.drawable.ic_menu_close_clear_cancel,
					Gravity.TOP | Gravity.RIGHT, new CloseClickListener(this));
		}
	}

	private void addButton(int icon, int gravity, View.OnClickListener clickListener) {
		ImageButton button = new ImageButton(this.getContext());
		button.setImageResource(icon);
		button.setOnClickListener(clickListener);
		// The gravity puts each button in a corner of the card: privacy at the bottom left, close
		// at the top right.
		this.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
	}

	void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * A card loaded or loading is left as it is; one that failed loads again.
	 */
	void load() {
		if (this.loading || this.loadSucceeded) {
			return ;
		}
		// This is set before the web view's load, because an invalid URL reports failure to the
		// callback at once, inside that call.
		this.loading = true;
		if (CardWebView.CardType.END_CARD == this.type) {
			this.webView.load(this.config.getEndCardUrl());
		} else if (CardWebView.CardType.PRIVACY_CARD == this.type) {
			this.webView.load(this.config.getPrivacyUrl());
		} else {
			// Every type other than END_CARD and PRIVACY_CARD lands here, so
			// config.getClickableCard() must not be null for such a card.
			this.webView.load(this.config.getClickableCard().getUrl());
		}
	}

	void resume() {
		this.webView.onResume();
	}

	void pause() {
		this.webView.onPause();
	}

	void relayout() {
		// Rebuilds the params from the config each time, so call it again after the config's width
		// or height changes.
		this.setLayoutParams(new LayoutParams(this.config.getWidth(), this.config.getHeight(), Gravity.CENTER));
	}

	void release() {
		// The web view cannot be loaded again after destroy(), so a released card is not reused.
		this.listener = null;
		this.webView.destroy();
	}
}
