// Stand-in for Pangle's TTRewardVideoAd: a loaded reward video that plays full screen once shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTRewardVideoAd {
	public interface RewardAdInteractionListener {
		void onAdShow();

		void onAdVideoBarClick();

		void onAdClose();

		void onVideoComplete();

		void onVideoError();

		void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

		void onSkippedVideo();
	}

	/** What the ad was loaded for. */
	public final AdSlot slot;
	private RewardAdInteractionListener listener;

	TTRewardVideoAd(AdSlot slot) {
		this.slot = slot;
	}

	public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * Plays the video through on the main looper: show, complete, the reward (none was asked for
	 * in the slot, so 0 of nothing), then close.
	 */
	public void showRewardVideoAd(Activity activity) {
		new Handler(Looper.getMainLooper()).post(() -> {
			RewardAdInteractionListener l = listener;
			if (l == null) {
				return;
			}
			l.onAdShow();
			l.onVideoComplete();
			l.onRewardVerify(true, 0, null);
			l.onAdClose();
		});
	}

	@Override
	public String toString() {
		return "reward video for code id " + slot.codeId;
	}
}
