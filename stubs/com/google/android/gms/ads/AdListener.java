// Stand-in for Google Mobile Ads' AdListener: the ad view's callbacks, each a no-op to override.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdImpression() {
	}

	public void onAdClosed() {
	}

	public void onAdClicked() {
	}
}
