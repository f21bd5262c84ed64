/*
 * Keeps a reference to its banner and, on each of the five ad callbacks, reads the banner's
 * current listener field and calls the same method on it, doing nothing while that field is null.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;

// Passes the banner's ad callbacks on to the owner's listener.
public final class NativeListenerForwarder implements NativeAdListener {

    final FBHighBannerAd owner;

    NativeListenerForwarder(FBHighBannerAd owner) {
        this.owner = owner;
    }

    public void onAdClicked(Ad ad) {
        FBHighNativeAdListener listener = this.owner.listener;
        if (listener != null) {
            listener.onAdClicked(ad);
        }

    }

    /**
     * A non-null loaded ad replaces the owner's AdView reference before the listener hears of it,
     * so getBannerAd returns the reported ad; the cast requires it to be an AdView.
     */
    public void onAdLoaded(Ad ad) {
        if (ad != null) {
            this.owner.bannerAd = (AdView)ad;
        }

        FBHighNativeAdListener listener = this.owner.listener;
        if (listener != null) {
            listener.onAdLoaded(ad);
        }

    }

    public void onError(Ad ad, AdError error) {
        FBHighNativeAdListener listener = this.owner.listener;
        if (listener != null) {
            listener.onError(ad, error);
        }

    }

    public void onLoggingImpression(Ad ad) {
        FBHighNativeAdListener listener = this.owner.listener;
        if (listener != null) {
            listener.onLoggingImpression(ad);
        }

    }

    public void onMediaDownloaded(Ad ad) {
        FBHighNativeAdListener listener = this.owner.listener;
        if (listener != null) {
            listener.onMediaDownloaded(ad);
        }

    }
}
