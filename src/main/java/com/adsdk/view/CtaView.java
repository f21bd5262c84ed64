/*
 * Builds the CTA as a TextView with the clickable card's text, white on translucent blue, 40 dp
 * high, pinned at the top or bottom left. resize() sets its width, both at build time and later.
 */
package com.adsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The call-to-action button: half the width the skip button leaves, at the left. At the top it
 * sits below a progress bar that is there too.
 */
class CtaView extends TextView {
	private final int skipWidth;
	private final int ctaHeight;

	CtaView(Context context, AdConfig config, int skipWidth, int skipHeight, int progressOffsetX, int progressOffsetY) {
		super(context);
		this.skipWidth = skipWidth;
		this.ctaHeight = AdUtils.dp(context, 40);
		ClickableCardConfig card = config.getClickableCard();
		this.setText(card.getText());
		this.setGravity(Gravity.CENTER);
		this.setTextColor(Color.WHITE);
		this.setBackgroundColor(0xCC1E88E5);

		// Any position other than LEFT_TOP, FULL_SCREEN included, puts the CTA at the bottom.
		boolean top = ClickableCardConfig.Position.LEFT_TOP == card.getPosition();
		// Width 0 is replaced by resize() at the end of the constructor.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, this.ctaHeight,
				(top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.LEFT);
		ProgressBarConfig bar = config.getProgressBar();
		if (top && bar != null && ProgressBarConfig.Position.LEFT_TOP == bar.getPosition()) {
			// Only a top CTA with a top progress bar is moved down, by progressOffsetY.
			lp.topMargin = progressOffsetY;
		}
		this.setLayoutParams(lp);
		// resize() edits the current layout params, so it must run after setLayoutParams.
		this.resize(config.getWidth());
	}

	int getCtaHeight() {
		return this.ctaHeight;
	}

	void resize(int width) {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// For example, a width of 1080 and skipWidth of 288 give (1080 - 288) / 2 = 396 px. An odd
		// remainder pixel is dropped.
		lp.width = (width - this.skipWidth) / 2;
		this.setLayoutParams(lp);
	}

	void release() {
		this.setOnClickListener(null);
	}
}
