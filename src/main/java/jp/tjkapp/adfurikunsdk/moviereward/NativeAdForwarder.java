/*
 * Relays ad lifecycle callbacks from a NativeAd request to the FBHighNativeAdListener held by
 * FBHighNativeAd, and on a load stores the loaded ad back into it. FBHighNativeAd.load creates a
 * fresh forwarder per request, which lets onAdLoaded tell its own request apart from a replaced
 * one.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

class NativeAdForwarder implements NativeAdListener {

    final FBHighNativeAd outer;

    NativeAdForwarder(FBHighNativeAd outer) {
        this.outer = outer;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A late answer to a request that release or a newer load replaced is dropped.
        if (outer.internalAdListener != this) {
            return;
        }
        if (ad != null) {
            // This assignment is what makes isLoaded and setup see the ad; a null ad leaves
            // nativeAd null yet still notifies the listener.
            outer.nativeAd = (NativeAd)ad;
        }
        final FBHighNativeAdListener listener = outer.adListener;
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The listener is read when the event arrives, so one set after load still receives it.
        final FBHighNativeAdListener listener = outer.adListener;
        if (listener != null) {
            listener.onError(ad, error);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        final FBHighNativeAdListener listener = outer.adListener;
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        final FBHighNativeAdListener listener = outer.adListener;
        if (listener != null) {
            listener.onLoggingImpression(ad);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        final FBHighNativeAdListener listener = outer.adListener;
        if (listener != null) {
            listener.onMediaDownloaded(ad);
        }
    }
}
