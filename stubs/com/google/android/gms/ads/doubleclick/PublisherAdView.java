// Stand-in for Google Mobile Ads' PublisherAdView (DFP): a banner view that loads an ad for an ad unit.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	private String adUnitId;
	private AdListener adListener;
	private AdSize[] adSizes = new AdSize[0];
	private boolean destroyed;

	public PublisherAdView(Context context) {
		super(context);
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	/**
	 * Answers on the main looper: a banner of the first size naming the ad unit, or a failure
	 * (no request or no size: invalid request; an empty ad unit: no fill).
	 */
	public void loadAd(final PublisherAdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (destroyed) {
				return;
			}
			AdListener l = adListener;
			Integer error = null;
			if (request == null || adSizes == null || adSizes.length == 0) {
				error = AdRequest.ERROR_CODE_INVALID_REQUEST;
			} else if (adUnitId == null || adUnitId.isEmpty()) {
				error = AdRequest.ERROR_CODE_NO_FILL;
			}
			if (error != null) {
				if (l != null) {
					l.onAdFailedToLoad(error);
				}
				return;
			}
			AdSize size = adSizes[0];
			float density = getResources().getDisplayMetrics().density;
			TextView banner = new TextView(getContext());
			banner.setText("Ad " + size + " for unit " + adUnitId);
			banner.setLayoutParams(new LayoutParams((int) (size.getWidth() * density),
					(int) (size.getHeight() * density)));
			banner.setOnClickListener(v -> {
				// The landing page opens over the app and is closed again.
				AdListener current = adListener;
				if (current != null) {
					current.onAdClicked();
					current.onAdOpened();
					current.onAdClosed();
				}
			});
			removeAllViews();
			addView(banner);
			if (l != null) {
				l.onAdLoaded();
				l.onAdImpression();
			}
		});
	}

	/** Nothing runs in the background here (no refresh), so pausing and resuming change nothing. */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
		adListener = null;
		removeAllViews();
	}
}
