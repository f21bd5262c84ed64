/*
 * Loads a Facebook Audience Network banner, 50 dp high, into a white RelativeLayout that the host
 * can add to its own layout, and passes the banner's callbacks to a listener that can be set at
 * any time. load first calls release, which destroys any earlier AdView and detaches its
 * container. It then builds a new AdView, wraps it in a fresh container, attaches the shared
 * forwarder and starts loading. The forwarder reads the listener field on each callback.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;

public final class FBHighBannerAd {
    AdView bannerAd;
    private RelativeLayout bannerContainer;
    private NativeAdListener forwarder;
    FBHighNativeAdListener listener;

    /**
     * Created on first use and then reused across loads, since it holds only this owner.
     */
    private final NativeAdListener getNativeListener() {
        if (this.forwarder == null) {
            this.forwarder = new NativeListenerForwarder(this);
        }
        return this.forwarder;
    }

    /**
     * With a null context the field is left unchanged, so after release it stays null and load
     * adds the ad to no container.
     */
    private final void resetContainer(Context context) {
        if (context != null) {
            RelativeLayout oldContainer = this.bannerContainer;
            if (oldContainer != null) {
                oldContainer.removeAllViews();
                ViewParent parent = oldContainer.getParent();
                // The old container is detached only when its parent is a ViewGroup.
                ViewGroup group = (ViewGroup) (!(parent instanceof ViewGroup) ? null : parent);
                if (group != null) {
                    group.removeView(oldContainer);
                }
            }
            this.bannerContainer = new RelativeLayout(context);
            RelativeLayout newContainer = this.bannerContainer;
            if (newContainer != null) {
                newContainer.setBackgroundColor(Color.WHITE);
            }
        }
    }

    public final AdView getBannerAd() {
        return this.bannerAd;
    }

    /**
     * Returns the container rather than the AdView; it is null before load and after release.
     */
    public final View getBannerAdView() {
        return this.bannerContainer;
    }

    public final void load(Context context, String placementId) {
        // A second load thus drops the earlier ad and its container instead of leaving them in the
        // host layout.
        release();
        this.bannerAd = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
        AdView bannerAd = this.bannerAd;
        if (bannerAd != null) {
            resetContainer(context);
            RelativeLayout bannerContainer = this.bannerContainer;
            if (bannerContainer != null) {
                bannerContainer.addView(bannerAd);
            }
            // The listener is set before loadAd so that this load reports back through the
            // forwarder.
            bannerAd.setAdListener(getNativeListener());
            bannerAd.loadAd();
        }
    }

    public final void release() {
        AdView bannerAd = this.bannerAd;
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        this.bannerAd = null;
        RelativeLayout bannerContainer = this.bannerContainer;
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            // Taken off the host's layout, which would otherwise keep an empty white view.
            if (bannerContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
        }
        this.bannerContainer = null;
    }

    /**
     * May be null; the forwarder skips callbacks while it is.
     */
    public final void setNativeAdListener(FBHighNativeAdListener listener) {
        this.listener = listener;
    }
}
