package com.adsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The bar of the movie's remaining time. At the top it shares the row with the skip button:
 * as high, and the width the button leaves.
 */
class ProgressBarView extends ProgressBar {
	private final int barWidth;
	private final int barHeight;

	ProgressBarView(Context context, AdConfig config, int skipWidth, int skipHeight) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		boolean top = ProgressBarConfig.Position.LEFT_TOP == config.getProgressBar().getPosition();
		this.barWidth = top ? config.getWidth() - skipWidth : config.getWidth();
		this.barHeight = top && skipHeight > 0 ? skipHeight : AdUtils.dp(context, 8);
		this.setLayoutParams(new FrameLayout.LayoutParams(this.barWidth, this.barHeight,
				(top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.LEFT));
	}

	void setRemaining(int remaining, int elapsed) {
		this.setMax(remaining + elapsed);
		this.setProgress(remaining);
	}

	int getBarWidth() {
		return this.barWidth;
	}

	int getBarHeight() {
		return this.barHeight;
	}

	void release() {
		this.setOnClickListener(null);
	}
}
