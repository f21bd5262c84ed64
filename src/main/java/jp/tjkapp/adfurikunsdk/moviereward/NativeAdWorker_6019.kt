/*
 * Serves display ads through the Google Ad Manager publisher view for the NativeAdWorker contract,
 * using a small banner for native placements and a medium rectangle otherwise. initWorker stores
 * the ad unit id and creates the request builder. preload rebuilds the view, may attach Five
 * custom-event extras, and starts a load. The shared AdListener reports the first load, failures
 * and opens back to the worker, and isPrepared combines the view's presence with the loaded flag.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

class NativeAdWorker_6019 : NativeAdWorker() {

    // admob
    private var adView: PublisherAdView? = null
    private var adMobListener: AdListener? = null
    /**
     * This is assigned in the same branch that creates requestBuilder. preload returns while the
     * builder is null, so it never reads this before it is set.
     */
    private lateinit var adUnitId: String

    private var requestBuilder: PublisherAdRequest.Builder? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getWorkerName()}: init")
        getActivity() ?: return
        val unitId = getOptions()?.getString(KEY_AD_UNIT_ID)
        // Without an ad unit id, requestBuilder stays null and every later preload does nothing.
        if (unitId != null) {
            requestBuilder = PublisherAdRequest.Builder()
            adUnitId = unitId
        } else {
            LogUtil.debug_e("adfurikun", "${getWorkerName()}: init is failed. $KEY_AD_UNIT_ID is empty")
        }
    }

    override fun isPrepared(): Boolean {
        return adView != null && isAdLoaded()
    }

    override fun preload() {
        if (requestBuilder == null)
            return

        getActivity()?.apply {
            // A view from an earlier preload is destroyed before it is replaced.
            adView?.destroy()
            adView = PublisherAdView(this).apply {
                // The qualified receiver is needed because inside apply the plain name refers to
                // the view's own adUnitId property.
                adUnitId = this@NativeAdWorker_6019.adUnitId
                setAdSizes(if (isNativeAdType()) {
                    AdSize.BANNER
                } else {
                    AdSize.MEDIUM_RECTANGLE
                })
                adListener = getAdMobListener()
                LogUtil.debug("adfurikun", "${getWorkerName()}: init unitId:${this@NativeAdWorker_6019.adUnitId} AdSize:" +
                        if (isNativeAdType()) {
                            AdSize.BANNER
                        } else {
                            AdSize.MEDIUM_RECTANGLE
                        })
            }

            // The same builder is kept across preloads, so any extras bundle added here stays on
            // it for later requests.
            getCustomEventExtras()?.let { data ->
                try {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: CustomEventBundle data:[$data]")
                    // Extras for the Five custom event are attached only when the adapter finds
                    // the required values in the data and the Five SDK is already initialized. Any
                    // exception is logged, and the load still goes ahead without the extras.
                    if (DfpFiveCustomEventAdapter.isContainsValue(data) && FiveAd.isInitialized()) {
                        LogUtil.debug("adfurikun", "${getWorkerName()}: CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(data)}] " +
                                "&& Five.isInitialized:[${FiveAd.isInitialized()}] ")

                        requestBuilder?.addCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java, data)
                    }
                } catch (e: Exception) {
                    LogUtil.debug_e("adfurikun", e)
                }
            } ?: LogUtil.debug("adfurikun", "${getWorkerName()}: CustomEventBundle data null ")

            adView?.loadAd(requestBuilder?.build())
        }
    }

    override fun play() {
        super.play()
        // Playing adds nothing to the already loaded view; it only starts viewability tracking.
        createViewableChecker()
    }

    override fun resume() {
        super.resume()
        // The view's resume and pause follow the worker's lifecycle calls.
        adView?.resume()
    }

    override fun pause() {
        super.pause()
        adView?.pause()
    }

    override fun getNativeAdView() = adView

    override fun getAdNetworkKey() = "6019"
    override fun getAdNetworkName() = "AdMob"

    override fun isEnable() = isEnable(adNetworkKey, "com.google.android.gms.ads.doubleclick.PublisherAdView")
    override fun isProvideTestMode() = true

    fun getAdMobListener(): AdListener {
        if (adMobListener == null) {
            adMobListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The isAdLoaded guard makes only the first onAdLoaded notify success. A
                    // second load event on the same worker while the flag stays true is logged but
                    // not reported.
                    if (!isAdLoaded()) {
                        val info: AdfurikunMovieNativeAdInfo = if (isNativeAdType()) {
                            AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6019, adNetworkKey, adUnitId)
                        } else {
                            AdfurikunRectangleAdInfo(this@NativeAdWorker_6019, adNetworkKey, adUnitId)
                        }
                        notifyLoadSuccess(info)
                        setAdLoaded(true)
                    }
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdLoaded")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    // Each SDK error code is mapped to a movie error type. For example,
                    // ERROR_CODE_NETWORK_ERROR becomes NO_NETWORK, while no-fill and any unlisted
                    // code fall through to NO_AD.
                    val errorType = when (errorCode) {
                        AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                        AdRequest.ERROR_CODE_INVALID_REQUEST -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                        AdRequest.ERROR_CODE_NETWORK_ERROR -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                        else -> AdfurikunMovieError.MovieErrorType.NO_AD
                    }
                    notifyLoadError(AdfurikunMovieError(errorType), adNetworkKey)
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdFailedToLoad $errorCode")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdOpened")
                    // A click is reported when the ad opens; onAdClicked below only logs.
                    notifyClick()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdImpression")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdClosed")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdClicked")
                }
            }
        }

        return adMobListener as AdListener
    }

    override fun destroy() {
        super.destroy()
        // The view is destroyed before the reference is dropped. Clearing requestBuilder turns
        // later preload calls into no-ops until initWorker runs again.
        adView?.destroy()
        adView = null
        requestBuilder = null
        adMobListener = null
    }

    /**
     * Holds the option key that initWorker uses to read the ad unit id.
     */
    companion object {
        // パラメータkey
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
