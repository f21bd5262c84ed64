package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.AdListener;

/**
 * The listener of FBLowerNativeAd: the Audience Network's ad callbacks.
 */
public interface FBLowerNativeAdListener extends AdListener {
}
