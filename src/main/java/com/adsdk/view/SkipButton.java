/*
 * Builds a horizontal 96 by 36 dp bar, half-transparent black, holding the skip text and its icon,
 * pinned at the top right.
 */
package com.adsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The skip button at the top right: the skip config's text and icon.
 */
class SkipButton extends LinearLayout {
	private final int buttonWidth;
	private final int buttonHeight;

	SkipButton(Context context, AdConfig config) {
		super(context);
		this.buttonWidth = AdUtils.dp(context, 96);
		this.buttonHeight = AdUtils.dp(context, 36);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(0x80000000);

		TextView text = new TextView(context);
		// The constructor needs config.getSkip() to be non-null.
		text.setText(config.getSkip().getText());
		text.setTextColor(Color.WHITE);
		this.addView(text);

		ImageView icon = new ImageView(context);
		icon.setImageDrawable(config.getSkip().getIcon());
		// The icon is a square half the button's height, so a 36 dp button gives an 18 dp icon.
		this.addView(icon, new LayoutParams(this.buttonHeight / 2, this.buttonHeight / 2));

		this.setLayoutParams(new FrameLayout.LayoutParams(this.buttonWidth, this.buttonHeight, Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * ProgressBarView and CtaView take these pixel sizes to fit beside the button.
	 */
	int getButtonWidth() {
		return this.buttonWidth;
	}

	int getButtonHeight() {
		return this.buttonHeight;
	}

	void release() {
		// Only the click listener is dropped; the views stay attached.
		this.setOnClickListener(null);
	}
}
