/*
 * Connects the Pangle SDK (TTAdSdk) to the AdNetworkWorker base so it can load and show either a
 * reward video or a full-screen interstitial video. initWorker reads appid and ad_slot_id from
 * mMetaData, configures and initializes the SDK and creates adNative. preload builds an AdSlot and
 * asks adNative for a reward or full-screen ad, depending on isInterstitial. The load listeners
 * store the ad that arrives and report success or failure. isPrepared checks that stored ad, and
 * play attaches a play listener, shows the ad and clears the field. initWorker must succeed first,
 * because preload does nothing while adNative or adSlotId is missing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.res.Configuration
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * Pangle AdNetworkWorker
 */
internal class AdNetworkWorker_6017: AdNetworkWorker() {
    /**
     * Read from the ad_slot_id metadata key; preload skips loading while this is null or blank.
     */
    private var adSlotId: String? = null
    /**
     * Set only after TTAdSdk.init runs; a null value makes preload a no-op.
     */
    private var adNative: TTAdNative? = null
    /**
     * Holds a loaded reward ad from onRewardVideoAdLoad until play; non-null means prepared in
     * reward mode.
     */
    private var rewardAd: TTRewardVideoAd? = null
    /**
     * The four listener fields are created lazily by their getters and the same instances are
     * reused for every load and play.
     */
    private var rewardLoadListener: TTAdNative.RewardVideoAdListener? = null
    private var rewardPlayListener: TTRewardVideoAd.RewardAdInteractionListener? = null
    /**
     * Interstitial counterpart of rewardAd: set by onFullScreenVideoAdLoad and cleared by play.
     */
    private var interstitialAd: TTFullScreenVideoAd? = null
    private var interstitialLoadListener: TTAdNative.FullScreenVideoAdListener? = null
    private var interstitialPlayListener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? = null

    /**
     * Needs mActivity and the appid metadata; every path that gets an app id ends in a return, so
     * the error log at the bottom runs only when appid is absent.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "$mWorkerName: init")

        mActivity?.let { activity ->
            mMetaData?.getString("appid")?.let { appId ->
                adSlotId = mMetaData?.getString("ad_slot_id")
                // Returning before TTAdSdk.init leaves adNative null, so later preload calls never
                // load anything.
                if (adSlotId.isNullOrBlank()) {
                    LogUtil.debug_e("adfurikun", "$mWorkerName: init is failed. ad_slot_id is empty")
                    return
                }

                val builder = TTAdConfig.Builder()
                builder.appId(appId)
                builder.appName("Adfullykun")
                builder.useTextureView(true)
                builder.allowShowPageWhenScreenLock(true)
                builder.supportMultiProcess(true)

                // Worked values: age 19 gives coppa(1), age 20 gives coppa(0), and age 0 or below
                // skips coppa and goes straight to the GDPR step.
                val userAge = AdfurikunMovieOptions.getCommonUserAge()
                if (userAge > 0) {
                    // userAge が 0 以下の場合は coppa を設定しない
                    try {
                        builder.coppa(if (userAge > 19) 0 else 1)
                    } catch (e: NoSuchMethodError) {
                        // coppa が存在しない SDK では GDPR を設定せずに初期化する
                        builder.debug(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)

                        // This fallback path still initializes the SDK and creates adNative, but
                        // its return skips the GDPR step below.
                        TTAdSdk.init(activity, builder.build())
                        adNative = TTAdSdk.getAdManager().createAdNative(activity)
                        return
                    }
                }

                // Consent true maps to setGDPR(1), false to setGDPR(0).
                val gdprResult = AdfurikunMovieOptions.getHasUserConsent()
                try {
                    builder.setGDPR(if (gdprResult) 1 else 0)
                } catch (e: NoSuchMethodError) {
                    // setGDPR が存在しない SDK では設定しない
                }
                // Network-wide test mode forces debug on; otherwise the worker's own mIsTestMode
                // decides.
                builder.debug(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)

                TTAdSdk.init(activity, builder.build())
                adNative = TTAdSdk.getAdManager().createAdNative(activity)
                return
            }

            LogUtil.debug_e("adfurikun", "$mWorkerName: init is failed. app_id is empty")
        }
    }

    /**
     * Loads asynchronously: the outcome arrives later on the load listener, not through a return
     * value.
     */
    override fun preload() {
        if (adSlotId.isNullOrBlank().not() && adNative != null) {
            val orientation = getOrientation()

            // x and y of the display size become the accepted image size.
            Util.getDisplaySize(mActivity).run {
                var width = x
                var height = y

                // If the size is unknown, fixed values are used. Portrait gets 1080 wide by 1920
                // high, and anything else gets 1920 by 1080.
                if (width <= 0 || height <= 0) {
                    // 1: 縦向き
                    if (orientation == 1) {
                        height = 1920
                        width = 1080
                    } else {
                        height = 1080
                        width = 1920
                    }
                }

                // The slot carries the slot id, the image size and the orientation code (1 or 2)
                // from getOrientation.
                AdSlot.Builder()
                    .setCodeId(adSlotId)
                    .setImageAcceptedSize(width, height)
                    .setSupportDeepLink(true)
                    .setOrientation(getOrientation())
                    .build().also { adSlot ->
                        if (isInterstitial) {
                            // isInterstitial picks both the SDK load call and which field
                            // (interstitialAd or rewardAd) the result fills.
                            getInterstitialLoadListener()?.let {
                                adNative?.loadFullScreenVideoAd(adSlot, it)
                            }
                        } else {
                            getRewardLoadListener()?.let {
                                adNative?.loadRewardVideoAd(adSlot, it)
                            }
                        }
                    }
            }
        }
    }

    /**
     * True only between a successful load callback and the next play, because play clears the
     * stored ad.
     */
    override fun isPrepared(): Boolean {
        return if (isInterstitial) {
            interstitialAd != null
        } else {
            rewardAd != null
        }.also {
            LogUtil.debug("adfurikun", "$mWorkerName: try isPrepared: $it")
        }
    }

    /**
     * The base play runs first. If mActivity is null, nothing is shown and the stored ad is kept.
     */
    override fun play() {
        super.play()

        mActivity?.let { activity ->
            if (isInterstitial) {
                interstitialAd?.setFullScreenVideoAdInteractionListener(getInterstitialPlayListener())
                interstitialAd?.showFullScreenVideoAd(activity)
                // Cleared right after show so the same ad is not shown twice; later events still
                // reach the reused play listener.
                interstitialAd = null
            } else {
                rewardAd?.setRewardAdInteractionListener(getRewardPlayListener())
                rewardAd?.showRewardVideoAd(activity)
                rewardAd = null
            }
        }
    }

    // 1: 縦向き, 2: 横向き
    private fun getOrientation() =
        if (mActivity?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Any orientation other than portrait, including undefined, maps to 2.
            1
        } else {
            2
        }

    /**
     * Built once and reused for every reward load.
     */
    private fun getRewardLoadListener(): TTAdNative.RewardVideoAdListener? {
        if (rewardLoadListener == null) {
            rewardLoadListener = object: TTAdNative.RewardVideoAdListener {
                // A load error is reported with this network's key and the SDK's code and message,
                // then the load is marked finished.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardVideoAdListener.onError errorCode=$errorCode, errorMessage=$errorMessage")
                    notifyFailedLoading(getAdNetworkKey(), errorCode, errorMessage)
                    notifyLoadFinished()
                }

                // Caching is only logged; readiness is already signaled in onRewardVideoAdLoad.
                override fun onRewardVideoCached() {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardVideoAdListener.onRewardVideoCached")
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardVideoAdListener.onRewardVideoAdLoad")
                    // A null ad reports neither success nor failure.
                    if (ad != null) {
                        rewardAd = ad
                        notifyLoadSuccess()
                    }
                }
            }
        }
        return rewardLoadListener
    }

    private fun getRewardPlayListener(): TTRewardVideoAd.RewardAdInteractionListener? {
        if (rewardPlayListener == null) {
            // Maps the SDK's reward playback events onto the base class notify calls.
            rewardPlayListener = object: TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardAdInteractionListener.onAdShow")
                    notifyPlayStart()
                }

                override fun onAdVideoBarClick() {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardAdInteractionListener.onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardAdInteractionListener.onAdClose")
                    // Close is reported before finish.
                    notifyPlayClose()
                    notifyPlayFinish()
                }

                override fun onVideoComplete() {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardAdInteractionListener.onVideoComplete")
                    notifyPlayComplete()
                }

                override fun onVideoError() {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardAdInteractionListener.onVideoError")
                    // The SDK supplies no details here, so code 0 and an empty message are sent.
                    notifyFailedPlaying(0, "")
                }

                // Reward verification is only logged; completion is reported through
                // onVideoComplete.
                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardAdInteractionListener.onRewardVerify")
                }

                override fun onSkippedVideo() {
                    LogUtil.debug("adfurikun", "$mWorkerName: RewardAdInteractionListener.onSkippedVideo")
                }
            }
        }
        return rewardPlayListener
    }

    /**
     * Same pattern as getRewardLoadListener, but it stores into interstitialAd.
     */
    private fun getInterstitialLoadListener(): TTAdNative.FullScreenVideoAdListener? {
        if (interstitialLoadListener == null) {
            interstitialLoadListener = object: TTAdNative.FullScreenVideoAdListener {
                override fun onError(errorCode: Int, errorMessage: String?) {
                    LogUtil.debug("adfurikun", "$mWorkerName: FullScreenVideoAdListener.onError errorCode=$errorCode, errorMessage=$errorMessage")
                    notifyFailedLoading(getAdNetworkKey(), errorCode, errorMessage)
                    notifyLoadFinished()
                }

                override fun onFullScreenVideoCached() {
                    LogUtil.debug("adfurikun", "$mWorkerName: FullScreenVideoAdListener.onFullScreenVideoCached")
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    LogUtil.debug("adfurikun", "$mWorkerName: FullScreenVideoAdListener.onFullScreenVideoAdLoad")
                    if (ad != null) {
                        interstitialAd = ad
                        notifyLoadSuccess()
                    }
                }
            }
        }
        return interstitialLoadListener
    }

    /**
     * Same event mapping as the reward play listener, except that a skip is reported as well.
     */
    private fun getInterstitialPlayListener(): TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? {
        if (interstitialPlayListener == null) {
            interstitialPlayListener = object: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.debug("adfurikun", "$mWorkerName: FullScreenVideoAdInteractionListener.onAdShow")
                    notifyPlayStart()
                }

                override fun onAdVideoBarClick() {
                    LogUtil.debug("adfurikun", "$mWorkerName: FullScreenVideoAdInteractionListener.onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "$mWorkerName: FullScreenVideoAdInteractionListener.onAdClose")
                    notifyPlayClose()
                    notifyPlayFinish()
                }

                override fun onVideoComplete() {
                    LogUtil.debug("adfurikun", "$mWorkerName: FullScreenVideoAdInteractionListener.onVideoComplete")
                    notifyPlayComplete()
                }

                override fun onSkippedVideo() {
                    LogUtil.debug("adfurikun", "$mWorkerName: FullScreenVideoAdInteractionListener.onSkippedVideo")
                    // A skip goes to notifyFailedPlaying with its default arguments.
                    notifyFailedPlaying()
                }
            }
        }
        return interstitialPlayListener
    }

    /** AdNetworkKey を取得
     * @return AdNetworkKey
     */
    override fun getAdNetworkKey(): String = "6017"

    /** AdNetworkName を取得
     * @return AdNetworkName
     */
    override fun getAdNetworkName(): String = "Pangle"

    /** このAdNetwork が有効か
     * @return 有効な場合true
     */
    override fun isEnable(): Boolean = isEnable(getAdNetworkKey(), "com.bytedance.sdk.openadsdk.TTAdSdk")

    /** ProvideTestMode が存在するか
     */
    override fun isProvideTestMode(): Boolean = false
}
