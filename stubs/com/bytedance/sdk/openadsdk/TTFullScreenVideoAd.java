// Stand-in for Pangle's TTFullScreenVideoAd: a loaded interstitial video that plays full screen once shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTFullScreenVideoAd {
	public interface FullScreenVideoAdInteractionListener {
		void onAdShow();

		void onAdVideoBarClick();

		void onAdClose();

		void onVideoComplete();

		void onSkippedVideo();
	}

	private final AdSlot slot;
	private FullScreenVideoAdInteractionListener listener;

	TTFullScreenVideoAd(AdSlot slot) {
		this.slot = slot;
	}

	public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
		this.listener = listener;
	}

	/** Plays the video through on the main looper: show, complete, then close. */
	public void showFullScreenVideoAd(Activity activity) {
		new Handler(Looper.getMainLooper()).post(() -> {
			FullScreenVideoAdInteractionListener l = listener;
			if (l == null) {
				return;
			}
			l.onAdShow();
			l.onVideoComplete();
			l.onAdClose();
		});
	}

	@Override
	public String toString() {
		return "full-screen video for code id " + slot.codeId;
	}
}
