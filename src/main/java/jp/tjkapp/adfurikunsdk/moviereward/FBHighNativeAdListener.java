package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.NativeAdListener;

/**
 * The listener of FBHighNativeAd, FBHighBannerAd and FBHighNativeBannerAd: the Audience Network's native ad callbacks.
 */
public interface FBHighNativeAdListener extends NativeAdListener {
}
