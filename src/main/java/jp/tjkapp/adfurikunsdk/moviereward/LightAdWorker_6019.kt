/*
 * Loads a Google Ad Manager banner or medium-rectangle ad through PublisherAdView and reports the
 * outcome to the LightAdWorker base class. initWorker reads the ad unit id from the options and
 * creates a request builder. preload then builds a fresh view, may attach Five custom-event extras
 * to the request, and starts the load. The shared listener turns SDK callbacks into load-success,
 * load-failure and click notifications. resume, pause and destroy pass lifecycle changes on to the
 * view, and destroy clears the state that preload depends on.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

open class LightAdWorker_6019 : LightAdWorker() {

    companion object {
        /**
         * Options key that initWorker reads the ad unit id from.
         */
        var KEY_AD_UNIT_ID = "ad_unit_id"
    }

    /**
     * Replaced on each preload and exposed through getAdView; null before the first preload and
     * after destroy.
     */
    private var publisherAdView: PublisherAdView? = null
    private var adListener: AdListener? = null
    private var requestBuilder: PublisherAdRequest.Builder? = null
    /**
     * Assigned only in initWorker, together with requestBuilder. preload returns early while
     * requestBuilder is null, so it never reads this field before it is set.
     */
    private lateinit var adUnitId: String

    override fun isEnable(): Boolean {
        // Passes this network key and the PublisherAdView class name to the base check.
        return isEnable(adNetworkKey, "com.google.android.gms.ads.doubleclick.PublisherAdView")
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        val data = getOptions()
        // If the options or the id are missing, requestBuilder stays null, so every later preload
        // returns at once without loading.
        if (data == null || data.getString(KEY_AD_UNIT_ID) == null) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ad_unit_id is empty")
            return
        }
        requestBuilder = PublisherAdRequest.Builder()
        adUnitId = data.getString(KEY_AD_UNIT_ID)!!
    }

    override fun isPrepared(): Boolean {
        return publisherAdView != null && isLoaded();
    }

    override fun preload() {
        // Guards against preloading when initWorker failed or after destroy.
        if (requestBuilder == null) {
            return
        }
        // No activity means no view can be built, so the call ends quietly.
        val context = getActivity() ?: return
        // A view from an earlier preload is destroyed before it is replaced.
        publisherAdView?.destroy()
        publisherAdView = PublisherAdView(context)
        publisherAdView!!.adUnitId = adUnitId
        // The same isNativeAd() choice decides later whether onAdLoaded reports a native or a
        // rectangle info object.
        publisherAdView!!.setAdSizes(if (isNativeAd()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)
        publisherAdView!!.adListener = this.adMobListener
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init unitId:$adUnitId AdSize:"
                + if (isNativeAd()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)

        // 添付用の CustomEventBundle の取得
        if (publisherAdView == null) {
            return
        }
        val data = customEventBundle()
        if (data != null) {
            try {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: CustomEventBundle data:[$data]")
                // The Five extras go onto the request only when the bundle passes the adapter's
                // check and the Five SDK is already initialized. Otherwise the request is built
                // without them.
                if (DfpFiveCustomEventAdapter.isContainsValue(data) && FiveAd.isInitialized()) {
                    LogUtil.debug("adfurikun", ("${getLogPrefix()}: CustomEventBundle isValue:["
                            + DfpFiveCustomEventAdapter.isContainsValue(data)
                            + "] && Five.isInitialized:[" + FiveAd.isInitialized() + "] "))
                    requestBuilder?.addCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java, data)
                }
            } catch (e: Exception) {
                // A failure while attaching the extras is only logged, and the load still goes
                // ahead.
                LogUtil.debug_e("adfurikun", e)
            }
        } else {
            LogUtil.debug("adfurikun", getLogPrefix() + ": CustomEventBundle data null ")
        }

        // The request is built from the builder kept since initWorker, so anything added to it
        // stays on that builder.
        publisherAdView!!.loadAd(requestBuilder?.build())
    }

    override fun play() {
        super.play()
        // The viewable checker is created here, started in resume and stopped in pause.
        createViewableChecker()
    }

    override fun resume() {
        super.resume()
        startViewableChecker()
        if (publisherAdView != null) {
            publisherAdView!!.resume()
        }
    }

    override fun pause() {
        super.pause()
        stopViewableChecker()
        if (publisherAdView != null) {
            publisherAdView!!.pause()
        }
    }

    val adMobListener: AdListener
        get() {
            // Created once and cached, so every view built by preload shares this listener.
            // destroy clears it, so a new one is made afterwards.
            if (adListener == null) {
                val worker = this
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // The loaded flag lets success be reported only once. A second onAdLoaded
                        // while the worker is still loaded only logs.
                        if (!worker.isLoaded()) {
                            val adInfo =
                                if (worker.isNativeAd())
                                    AdfurikunNativeAdInfo(null, adNetworkKey, adUnitId)
                                    else
                                    AdfurikunRectangleAdInfo(
                                        null,
                                        adNetworkKey,
                                        adUnitId
                                    )
                            worker.notifyLoadSuccess(adInfo)
                            worker.setLoaded(true)
                        }
                        LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdLoaded")
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        // NO_AD is the default, so any code not listed below is also reported as
                        // NO_AD. For example, ERROR_CODE_NETWORK_ERROR becomes NO_NETWORK. The raw
                        // SDK code is always passed along as well.
                        var errorType = AdfurikunMovieError.MovieErrorType.NO_AD
                        when (errorCode) {
                            AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
                                errorType = AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                            }

                            AdRequest.ERROR_CODE_INVALID_REQUEST -> {
                                errorType = AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                            }

                            AdRequest.ERROR_CODE_NETWORK_ERROR -> errorType =
                                AdfurikunMovieError.MovieErrorType.NO_NETWORK

                            AdRequest.ERROR_CODE_NO_FILL -> errorType =
                                AdfurikunMovieError.MovieErrorType.NO_AD
                        }
                        notifyLoadFail(
                            AdfurikunMovieError(errorType),
                            errorCode, ""
                        )
                        LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdFailedToLoad $errorCode")
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                        LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdOpened")
                        // Clicks are reported from onAdOpened. onAdClicked only logs.
                        worker.notifyClick()
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdImpression")
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdClosed")
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdClicked")
                    }
                }
            }
            return adListener!!
        }

    /**
     * After this, requestBuilder is null, so preload does nothing until initWorker runs again.
     */
    override fun destroy() {
        super.destroy()
        if (publisherAdView != null) {
            publisherAdView!!.destroy()
        }
        publisherAdView = null
        requestBuilder = null
        adListener = null
    }

    override fun getAdNetworkKey(): String {
        return "6019"
    }

    override fun getAdNetworkName(): String {
        return "AdMob"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun getAdView(): View? {
        // Returns whichever view the latest preload built, even if it has not finished loading.
        // isPrepared is the check for a loaded ad.
        return publisherAdView
    }
}
