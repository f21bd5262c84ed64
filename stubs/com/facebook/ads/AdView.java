// Stand-in for Audience Network's AdView: a banner view that loads an ad for a placement.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
	private final String placementId;
	private final AdSize adSize;
	private AdListener listener;
	private boolean destroyed;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Answers on the main looper: a banner naming the placement, or a no-fill error for an empty one. */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = listener;
			if (destroyed) {
				return;
			}
			if (AdError.noFill(placementId, l, this)) {
				return;
			}
			TextView banner = new TextView(getContext());
			banner.setText("Ad for placement " + placementId);
			banner.setMinHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
			banner.setOnClickListener(v -> {
				AdListener current = listener;
				if (current != null) {
					current.onAdClicked(this);
				}
			});
			removeAllViews();
			addView(banner);
			if (l != null) {
				l.onAdLoaded(this);
				l.onLoggingImpression(this);
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		removeAllViews();
	}
}
