/*
 * Connects the SDK's custom native format to the worker lifecycle, without a compile-time
 * reference to the SDK's native ad class. initWorker reads app_id and slot_id and initializes the
 * SDK if it has not been initialized yet. preload then builds the native ad by reflection on the
 * UI thread, attaches one shared listener and starts an asynchronous load. The listener turns SDK
 * callbacks into notify* calls and wraps adNative for the caller. isPrepared reads the load state
 * reflectively from adNative, and destroy clears both the ad and the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.util.EnumSet

/**
 * [Five Custom Form広告]
 *
 */
class LightAdWorker_6018 : LightAdWorker() {
    /**
     * Set in initWorker; a null or blank value makes preload report a load failure.
     */
    private var slotId: String? = null
    /**
     * Typed as Any so the native class is reached only through reflection. It is assigned on the
     * UI thread inside preload.
     */
    private var adNative: Any? = null
    /**
     * Created lazily by getFiveAdListener and reused by every later load until destroy clears it.
     */
    private var fiveAdListener: FiveAdListener? = null

    override fun getAdNetworkKey(): String {
        return "6018"
    }

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.five_corp.ad.FiveAdNative")
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        // Without an activity the method returns before reading options, so the package name is
        // not set either.
        val activity = getActivity() ?: return
        getOptions()?.getString("app_id")?.let { appId ->
            slotId = getOptions()?.getString("slot_id")
            if (slotId.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. slot_id is empty")
                // return@let leaves only the let block: the SDK is not initialized, but the
                // package name below is still set.
                return@let
            }
            // An existing initialization is kept, so the appId read by later calls has no effect
            // on the SDK config.
            if (!FiveAd.isInitialized()) {
                val config = FiveAdConfig(appId)
                config.formats = EnumSet.of(
                        FiveAdFormat.VIDEO_REWARD,
                        FiveAdFormat.W320_H180,
                        FiveAdFormat.CUSTOM_LAYOUT
                )
                // The global test flag overrides the worker's own mIsTestMode.
                config.isTest = if (AdfurikunSdk.isAdNetworkTestMode()) {
                    true
                } else {
                    mIsTestMode
                }
                FiveAd.initialize(activity, config)
            }
        } ?: run {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. app_id is empty")
        }
        setPackageName(getOptions()?.getString("package_name"))
    }

    override fun resume() {
        super.resume()
        // The viewable checker starts after the base resume and, in pause, stops before the base
        // pause.
        startViewableChecker()
    }

    override fun pause() {
        stopViewableChecker()
        super.pause()
    }

    override fun preload() {
        val activity = getActivity() ?: return
        // Fails fast without touching the UI thread when the SDK or the slot is not ready.
        if (!FiveAd.isInitialized() || slotId.isNullOrBlank()) {
            notifyLoadFail(
                AdfurikunMovieError(
                    AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE)
            )
            return
        }

        // An ad that is already loading or loaded is neither reloaded nor reported.
        if (getFiveAdState() == FiveAdState.LOADING || getFiveAdState() == FiveAdState.LOADED) return

        // Construction and loading run on the UI thread, and a failure there is caught there.
        // adNative may still hold the previous value, or null, when preload returns.
        activity.runOnUiThread {
            try {
                // Looking the class up by name avoids a hard link; ClassNotFoundException lands in
                // the catch below.
                val cls = Class.forName("com.five_corp.ad.FiveAdNative")
                val ctor = cls.getConstructor(Context::class.java, String::class.java)
                val nativeAdInstance: Any? = ctor.newInstance(activity, slotId)
                if (nativeAdInstance != null) {
                    // The listener is attached before loadAdAsync so that load and error callbacks
                    // are received.
                    nativeAdInstance.javaClass.getMethod("setListener", FiveAdListener::class.java)
                            .invoke(nativeAdInstance, getFiveAdListener())
                    nativeAdInstance.javaClass.getMethod("loadAdAsync").invoke(nativeAdInstance)
                }
                // adNative is replaced only after loading has started; if construction throws, the
                // previous value is kept.
                adNative = nativeAdInstance
            } catch (e: Exception) {
                // This failure notice is delivered on the UI thread, unlike the one from the
                // precondition check above.
                notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
            }
        }
    }


    override fun isPrepared(): Boolean {
        // Only LOADED counts; LOADING, NOT_LOADED and a failed lookup all give false.
        val canShow = getFiveAdState() == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $canShow")
        return canShow
    }

    override fun play() {

    }

    override fun changeAdSize(adWidth: Int, adHeight: Int) {}

    override fun destroy() {
        super.destroy()
        // With both cleared, getFiveAdState yields NOT_LOADED and the next getFiveAdListener call
        // builds a new listener.
        adNative = null
        fiveAdListener = null
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun getAdView(): View? {
        return null
    }

    private fun getFiveAdState(): FiveAdState {
        return try {
            // The same reflective pattern as FiveAdNative.getState, with NOT_LOADED as the
            // fallback.
            adNative?.javaClass?.getMethod("getState")
                    ?.invoke(adNative) as? FiveAdState
                    ?: FiveAdState.NOT_LOADED
        } catch (_: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    fun getFiveAdListener(): FiveAdListener {
        // Lazy creation means every preload attaches the same listener instance.
        if (fiveAdListener == null) {
            val worker = this@LightAdWorker_6018
            fiveAdListener = object : FiveAdListener {
                override fun onFiveAdLoad(fai: FiveAdInterface) {
                    val adSlotId = fai.slotId
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdLoad slotId:$adSlotId")

                    // Native
                    if (worker.isNativeAd()) {
                        // adNative is read when the callback runs, so the wrapper holds the
                        // instance current at that moment. isNativeAd selects native or rectangle
                        // info.
                        worker.notifyLoadSuccess(AdfurikunNativeAdInfo(
                            null,
                            worker.getAdNetworkKey(),
                            adSlotId,
                            FiveParts(null, worker, adNative))
                        )
                    } else {
                        // Rect
                        worker.notifyLoadSuccess(AdfurikunRectangleAdInfo(
                            null,
                            worker.getAdNetworkKey(),
                            adSlotId,
                            FiveParts(null, worker, adNative))
                        )
                    }
                }

                override fun onFiveAdStart(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdStart: slotId:${fai.slotId}")
                    // Start and view-through are suppressed while shouldSkipPlaybackEvents returns
                    // true; click and replay are reported regardless.
                    if (!worker.shouldSkipPlaybackEvents()) {
                        worker.notifyStart()
                    }
                }

                override fun onFiveAdViewThrough(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdViewThrough")
                    if (!worker.shouldSkipPlaybackEvents()) {
                        worker.setViewThrough(true)
                    }
                }

                override fun onFiveAdImpressionImage(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdImpressionImage")
                    // The checker created here is the one that resume starts and pause stops.
                    worker.createViewableChecker()
                }

                override fun onFiveAdPause(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdPause")
                }

                override fun onFiveAdResume(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdResume")
                }

                override fun onFiveAdReplay(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdReplay")
                    // Replays are recorded as a flag only; they trigger no notification.
                    worker.setReplayed(true)
                }

                override fun onFiveAdError(fai: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdError slotId:${fai.slotId}, errorCode:$errorCode")
                    // SDK errors reach the worker as load failures carrying the numeric code from
                    // errorCode.toInt().
                    worker.notifyLoadFail(
                        AdfurikunMovieError(
                            AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE),
                        errorCode.toInt()
                    )
                }

                override fun onFiveAdClick(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdClick")
                    worker.notifyClick()
                }

                override fun onFiveAdClose(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdClose")
                }

                override fun onFiveAdStall(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdStall")
                }

                override fun onFiveAdRecover(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${worker.getLogPrefix()}: FiveAdListener.onFiveAdRecover")
                }
            }
        }
        // The cast cannot fail, because the field was assigned above when it was null.
        return fiveAdListener as FiveAdListener
    }
}
