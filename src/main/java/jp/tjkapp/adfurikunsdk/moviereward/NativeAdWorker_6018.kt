/*
 * Adapts a Five native ad slot to the NativeAdWorker contract. initWorker reads app_id and slot_id
 * from the options and starts the Five SDK once. preload then builds the native ad object by
 * reflection and starts an asynchronous load. Load, playback, click and error results come back
 * through one shared listener, which turns them into worker notifications. isPrepared polls the ad
 * object's state by reflection, and destroy drops the ad object and the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.util.EnumSet

class NativeAdWorker_6018 : NativeAdWorker() {

    // Five
    private var slotId: String? = null
    /**
     * Holds the ad object returned by the reflective constructor. It is only ever read again
     * through reflection in getAdState, and it is handed to FiveParts when a load succeeds.
     */
    private var fiveAdNative: Any? = null
    /**
     * Created lazily by getFiveAdListener, so every ad object from successive preloads gets the
     * same listener instance until destroy clears it.
     */
    private var fiveAdListener: FiveAdListener? = null

    /**
     * Calls getState on the ad object by reflection and maps a missing object, a non-FiveAdState
     * result or any thrown exception to NOT_LOADED. For example, before the first preload
     * fiveAdNative is null, so this returns NOT_LOADED and isPrepared reports false.
     */
    private fun getAdState(): FiveAdState {
        return try {
            fiveAdNative?.javaClass?.getMethod("getState")?.invoke(fiveAdNative) as? FiveAdState
                ?: FiveAdState.NOT_LOADED
        } catch (e: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    /**
     * If there is no activity, the method returns early and setPackageNameKey is skipped as well.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getWorkerName()}: init")
        val activity = getActivity() ?: return
        val appId = getOptions()?.getString("app_id")
        if (appId != null) {
            slotId = getOptions()?.getString("slot_id")
            if (!slotId.isNullOrBlank()) {
                // FiveAd is a process-wide singleton, so a second worker with other ids reuses the
                // first configuration instead of initializing again.
                if (!FiveAd.isInitialized()) {
                    val config = FiveAdConfig(appId).apply {
                        formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                        // The global ad-network test mode forces test ads; otherwise this worker's
                        // own mIsTestMode flag decides.
                        isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                    }
                    FiveAd.initialize(activity, config)
                }
            } else {
                LogUtil.debug_e("adfurikun", "${getWorkerName()}: init is failed. slot_id is empty")
            }
        } else {
            LogUtil.debug_e("adfurikun", "${getWorkerName()}: init is failed. app_id is empty")
        }

        // Runs whether or not the app_id and slot_id checks passed.
        setPackageNameKey(getOptions()?.getString("package_name"))
    }

    override fun preload() {
        val activity = getActivity() ?: return
        if (!FiveAd.isInitialized()) {
            return
        }

        // A new ad object is built only when no load is in flight or finished. Repeated preload
        // calls while the state is LOADING or LOADED keep the current object instead of replacing
        // it. getAdState is evaluated separately for each comparison.
        if (!slotId.isNullOrBlank() && getAdState() != FiveAdState.LOADING && getAdState() != FiveAdState.LOADED) {
            try {
                // The constructor takes the activity as a Context plus the slot id, matching the
                // Context and String parameter types looked up here.
                val fiveNative = Class.forName("com.five_corp.ad.FiveAdNative")
                    .getConstructor(Context::class.java, String::class.java)
                    .newInstance(activity, slotId)

                fiveNative?.let {
                    // setListener
                    it.javaClass.getMethod("setListener", FiveAdListener::class.java)
                        .invoke(it, getFiveAdListener())
                    // loadAdAsync
                    it.javaClass.getMethod("loadAdAsync").invoke(it)
                }
                // The reference is stored only after setListener and loadAdAsync succeed. If
                // either call throws, the catch returns and the previous object stays in place.
                fiveAdNative = fiveNative
            } catch (e: Exception) {
                return
            }
        }
    }

    override fun isPrepared(): Boolean {
        val isLoaded = getAdState() == FiveAdState.LOADED

        LogUtil.debug("adfurikun", "${getWorkerName()}: try isPrepared: $isLoaded")
        return isLoaded
    }

    override fun play() {}

    override fun getNativeAdView(): View? {
        return null
    }

    // Five native
    private fun getFiveAdListener(): FiveAdListener {
        // The listener is built once and cached. Its callbacks read fiveAdNative when they fire,
        // so they always see the object from the latest preload.
        if (fiveAdListener == null) {
            fiveAdListener = object : FiveAdListener {
                override fun onFiveAdLoad(fai: FiveAdInterface) {
                    val fiveSlotId = fai.slotId
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdLoad slotId:$fiveSlotId")
                    // The ad type decides whether callers receive native ad info or rectangle
                    // info. Both wrap the same FiveParts around the current ad object.
                    if (isNativeAdType()) {
                        val info = AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6018, adNetworkKey, fiveSlotId,
                            FiveParts(this@NativeAdWorker_6018, fiveAdNative = fiveAdNative))
                        notifyLoadSuccess(info)
                    } else {
                        val info = AdfurikunRectangleAdInfo(this@NativeAdWorker_6018, adNetworkKey, fiveSlotId,
                            FiveParts(this@NativeAdWorker_6018, fiveAdNative = fiveAdNative))
                        notifyLoadSuccess(info)
                    }
                }

                override fun onFiveAdStart(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdStart: slotId:${fai.slotId}")
                    // Once onFiveAdReplay has set the replaying flag, start and finish are not
                    // reported again while isReplaying() is true.
                    if (!isReplaying()) notifyMovieStart()
                }

                override fun onFiveAdViewThrough(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdViewThrough")
                    if (!isReplaying()) notifyMovieFinish(true)
                }

                override fun onFiveAdImpressionImage(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdImpressionImage")
                    createViewableChecker()
                }

                override fun onFiveAdPause(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdPause")
                }

                override fun onFiveAdResume(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdResume")
                }

                override fun onFiveAdReplay(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdReplay")
                    setReplaying(true)
                }

                override fun onFiveAdError(fai: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    LogUtil.debug("adfurikun","${getWorkerName()}: FiveAdListener.onFiveAdError slotId:${fai.slotId}, errorCode:$errorCode")
                    // A Five error reaches callers as a load failure whose message is the error
                    // code's string form, even if it happens after the ad has loaded.
                    sendLoadFail(adNetworkKey, errorMessage = errorCode.toString())
                }

                override fun onFiveAdClick(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdClick")
                    notifyClick()
                }

                override fun onFiveAdClose(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdClose")
                }

                override fun onFiveAdStall(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdStall")
                }

                override fun onFiveAdRecover(fai: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getWorkerName()}: FiveAdListener.onFiveAdRecover")
                }
            }
        }

        // The cast cannot fail, because the field was assigned just above whenever it was null.
        return fiveAdListener as FiveAdListener
    }

    override fun changeAdSize(width: Int, height: Int) {}


    override fun getAdNetworkKey() = "6018"
    override fun getAdNetworkName() = "Five Custom"

    /**
     * The worker counts as usable only if the Five native class can be found under adNetworkKey
     * "6018".
     */
    override fun isEnable() = isEnable(adNetworkKey, "com.five_corp.ad.FiveAdNative")
    override fun isProvideTestMode() = true

    override fun destroy() {
        super.destroy()
        // Clearing both references means the next preload builds a fresh ad object and a new
        // listener.
        fiveAdNative = null
        fiveAdListener = null
    }
}
