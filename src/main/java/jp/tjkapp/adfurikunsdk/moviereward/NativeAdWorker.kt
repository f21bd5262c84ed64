package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

/**
 * Base of the workers that load one ad network's movie native ad for the mediator. The load is
 * reported to the WorkerListener, the play to the video listener.
 */
abstract class NativeAdWorker : BaseAdWorker() {

    interface WorkerListener {
        fun onLoadSuccess(nativeAdMovieInfo: AdfurikunMovieNativeAdInfo?)
        fun onLoadFail(adNetworkKey: String?, movieError: AdfurikunMovieError?)
    }

    // The ad's custom-event extras, set by the mediator and read back as getCustomEventExtras()
    var addCustomEventsBundle: Bundle? = null
    private var workerListener: WorkerListener? = null
    private var videoListener: AdfurikunMovieNativeAdVideoListener? = null
    private var common: MovieMediatorCommon? = null
    private var adLoaded = false
    private var replaying = false

    companion object {
        @JvmStatic
        fun createWorker(adNetworkKey: String): NativeAdWorker? {
            return when (adNetworkKey) {
                "6018" -> NativeAdWorker_6018()
                "6019" -> NativeAdWorker_6019()
                else -> null
            }
        }
    }

    /**
     * Takes the network's parameters and the ad unit's settings; start() then sets the network up.
     */
    fun init(adInfoDetail: AdInfoDetail, common: MovieMediatorCommon?) {
        this.common = common
        mActivity = AdfurikunSdk.getCurrentActivity()
        mMetaData = adInfoDetail.params
        common?.mAdInfo?.let {
            mIsTestMode = it.isTestMode
            mIsNativeAd = !it.isRectangle
        }
    }

    fun start() {
        initWorker()
    }

    fun setWorkerListener(listener: WorkerListener) {
        workerListener = listener
    }

    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunMovieNativeAdVideoListener?) {
        videoListener = listener
    }

    fun getWorkerName(): String = mWorkerName

    abstract fun getNativeAdView(): View?

    override fun getAdView(): View? = getNativeAdView()

    open fun changeAdSize(width: Int, height: Int) {}

    fun isNativeAdType() = mIsNativeAd

    fun setPackageNameKey(packageName: String?) {
        mPackageName = packageName
    }

    fun getCustomEventExtras(): Bundle? = addCustomEventsBundle

    fun isAdLoaded() = adLoaded

    fun setAdLoaded(loaded: Boolean) {
        adLoaded = loaded
    }

    fun isReplaying() = replaying

    fun setReplaying(replaying: Boolean) {
        this.replaying = replaying
    }

    fun notifyLoadSuccess(info: AdfurikunMovieNativeAdInfo) {
        workerListener?.onLoadSuccess(info)
    }

    fun notifyLoadError(error: AdfurikunMovieError, adNetworkKey: String) {
        workerListener?.onLoadFail(adNetworkKey, error)
    }

    /**
     * A failure the network describes only in words: sent as a load error event, then reported.
     */
    fun sendLoadFail(adNetworkKey: String, errorCode: Int = 0, errorMessage: String = "") {
        common?.sendLoadError(adNetworkKey, errorCode, errorMessage)
        notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE), adNetworkKey)
    }

    fun notifyClick() {
        LogUtil.debug("adfurikun", "${getWorkerName()}: click")
    }

    fun notifyMovieStart() {
        videoListener?.onNativeAdViewPlayStart(adNetworkKey)
    }

    fun notifyMovieFinish(isVideoAd: Boolean) {
        videoListener?.onNativeAdViewPlayFinish(adNetworkKey, isVideoAd)
    }

    /**
     * A still ad (no movie) is seen through as soon as it is shown. Movie workers report start
     * and finish from their network's events instead.
     */
    override fun play() {
        notifyMovieStart()
        notifyMovieFinish(false)
    }

    override fun resume() {
        super.resume()
        startViewableChecker()
    }

    override fun pause() {
        stopViewableChecker()
        super.pause()
    }

    override fun destroy() {
        super.destroy()
        workerListener = null
        videoListener = null
        adLoaded = false
        replaying = false
    }
}
