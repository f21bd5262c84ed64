package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdViewAttributes
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView

/**
 * Wraps one NativeBannerAd and the LinearLayout that holds its rendered template. That layout is
 * what nativeBannerAdView returns.
 */
class FBHighNativeBannerAd {
    private var adListener: NativeAdListener? = null
    private var containerLayout: LinearLayout? = null
    private var listener: FBHighNativeAdListener? = null
    var nativeBannerAd: NativeBannerAd? = null
        private set
    private var backgroundColor = Color.WHITE
    private var buttonColor = -0xbf7f01
    private var buttonTextColor = Color.WHITE
    private var descriptionTextColor: Int = -0xb1a99b
    private var titleTextColor: Int = -0x6f6b64
    private var viewType = NativeBannerAdView.Type.HEIGHT_100

    /**
     * Each load builds a new adapter and release() clears it, so an earlier request's adapter is
     * told apart.
     */
    private fun ensureAdListener(): NativeAdListener {
        if (this.adListener == null) {
            this.adListener = NativeBannerAdListenerAdapter(this)
        }
        return this.adListener!!
    }

    /**
     * Detaches the previous container from whatever parent holds it and creates a new one, so
     * callers must add nativeBannerAdView again after setup.
     */
    private fun resetContainer(context: Context?) {
        if (context == null) return

        containerLayout?.apply {
            removeAllViews()
            (parent as? ViewGroup)?.removeView(this)
        }
        containerLayout = LinearLayout(context).apply {
            setBackgroundColor(Color.WHITE)
        }
    }

    private fun renderAd(context: Context?, ad: NativeBannerAd) {
        if (context == null) return
        val attributes = NativeAdViewAttributes()
            .setBackgroundColor(backgroundColor)
            .setTitleTextColor(titleTextColor)
            .setDescriptionTextColor(descriptionTextColor)
            .setButtonBorderColor(buttonColor)
            .setButtonTextColor(buttonTextColor)
            .setButtonColor(buttonColor)
        // Index 0 places the template before any other child of the container.
        containerLayout?.addView(
            NativeBannerAdView.render(context, ad, viewType, attributes), 0
        )
    }

    private fun renderLoadedAd(context: Context?) {
        if (context == null) return

        val ad = nativeBannerAd ?: return
        if (!ad.isAdLoaded) return
        // Clearing first keeps repeated resizes from stacking one template on another.
        containerLayout?.removeAllViews()
        val attributes = NativeAdViewAttributes()
            .setBackgroundColor(backgroundColor)
            .setTitleTextColor(titleTextColor)
            .setDescriptionTextColor(descriptionTextColor)
            .setButtonBorderColor(buttonColor)
            .setButtonTextColor(buttonTextColor)
            .setButtonColor(buttonColor)
        containerLayout?.addView(
            NativeBannerAdView.render(context, ad, viewType, attributes), 0
        )
    }

    val nativeBannerAdView: View?
        get() = containerLayout

    val isLoaded: Boolean
        get() {
            val ad = nativeBannerAd ?: return false
            // An ad that loaded but was later invalidated counts as not loaded.
            return ad.isAdLoaded && !ad.isAdInvalidated
        }

    private class NativeBannerAdListenerAdapter(private val host: FBHighNativeBannerAd) :
        NativeAdListener {
        override fun onAdClicked(ad: Ad?) {
            host.listener?.onAdClicked(ad)
        }

        override fun onAdLoaded(ad: Ad?) {
            // A late answer to a request that release() or a newer load() replaced is dropped.
            if (host.adListener !== this) return
            if (ad != null) {
                // A null ad leaves the field unchanged, and it is null after load().
                host.nativeBannerAd = ad as NativeBannerAd
            }
            host.listener?.onAdLoaded(ad)
        }

        override fun onError(ad: Ad?, error: AdError?) {
            host.listener?.onError(ad, error)
        }

        override fun onLoggingImpression(ad: Ad?) {
            host.listener?.onLoggingImpression(ad)
        }

        override fun onMediaDownloaded(ad: Ad?) {
            host.listener?.onMediaDownloaded(ad)
        }
    }

    /**
     * Does nothing before setup has created a container. Otherwise the template is rendered again
     * at the new size.
     */
    fun changeNativeAdViewSize(context: Context?, width: Int, height: Int) {
        containerLayout?.apply {
            layoutParams =
                    FrameLayout.LayoutParams(width, height, Gravity.CENTER)
            renderLoadedAd(context)
        }
    }

    fun load(context: Context, placementId: String) {
        // Cleared so isLoaded stays false until onAdLoaded stores the new ad.
        nativeBannerAd?.destroy()
        nativeBannerAd = null
        adListener = null
        val ad = NativeBannerAd(context, placementId)
        ad.setAdListener(ensureAdListener())
        ad.loadAd()
    }

    fun registerViewForInteraction(view: View, adIconView: AdIconView) {
        nativeBannerAd?.registerViewForInteraction(view, adIconView as MediaView)
    }

    fun registerViewForInteraction(
        view: View,
        adIconView: AdIconView,
        clickableViews: List<View>
    ) {
        nativeBannerAd?.registerViewForInteraction(
            view, adIconView as MediaView, clickableViews
        )
    }

    fun release() {
        nativeBannerAd?.unregisterView()
        nativeBannerAd?.destroy()
        nativeBannerAd = null
        containerLayout = null
        // Callbacks that still reach the old adapter find listener null and are dropped.
        adListener = null
        listener = null
    }

    fun setNativeAdListener(listener: FBHighNativeAdListener?) {
        this.listener = listener
    }

    fun setup(context: Context?) {
        if (context == null) return
        // A container already attached to a parent is kept as it is rather than rebuilt.
        if (containerLayout?.parent != null) return
        val ad = nativeBannerAd ?: return
        resetContainer(context)
        renderAd(context, ad)
    }
}
