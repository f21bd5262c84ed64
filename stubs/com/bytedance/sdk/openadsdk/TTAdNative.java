// Stand-in for Pangle's TTAdNative: loads reward and full-screen video ads for a slot.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;

public final class TTAdNative {
	/** Pangle's code for a request that got no ad. */
	public static final int ERROR_CODE_NO_AD = 20001;

	public interface RewardVideoAdListener {
		void onError(int code, String message);

		void onRewardVideoAdLoad(TTRewardVideoAd ad);

		void onRewardVideoCached();
	}

	public interface FullScreenVideoAdListener {
		void onError(int code, String message);

		void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

		void onFullScreenVideoCached();
	}

	private final TTAdConfig config;

	TTAdNative(TTAdConfig config) {
		this.config = config;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** Answers on the main looper: the ad for the slot, or no ad for an empty app or code id. */
	private void answer(AdSlot slot, BiConsumer<Integer, String> onError, Runnable onAd) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (isEmpty(config.appId) || slot == null || isEmpty(slot.codeId)) {
				onError.accept(ERROR_CODE_NO_AD, "no ad: empty app or code id");
			} else {
				onAd.run();
			}
		});
	}

	/** The ad, then its video cached. */
	public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
		answer(slot, listener::onError, () -> {
			listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
			listener.onRewardVideoCached();
		});
	}

	public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
		answer(slot, listener::onError, () -> {
			listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot));
			listener.onFullScreenVideoCached();
		});
	}
}
