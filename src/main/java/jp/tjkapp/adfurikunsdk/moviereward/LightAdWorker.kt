package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * Base of the workers that load one ad network's native or rectangle ad on their own. The load,
 * the play and clicks are reported to the WorkerListener.
 */
abstract class LightAdWorker : BaseAdWorker() {

    interface WorkerListener {
        fun onLoadSuccess(info: AdfurikunMovieNativeAdInfo?)
        fun onLoadFail(adNetworkKey: String?, movieError: AdfurikunMovieError?, errorCode: Int, errorMessage: String?)
        fun onStart(adNetworkKey: String?)
        fun onViewThrough(adNetworkKey: String?)
        fun onClick(adNetworkKey: String?)
    }

    // Custom-event extras for the network's request, read back as customEventBundle()
    var addCustomEventsBundle: Bundle? = null
    private var workerListener: WorkerListener? = null
    private var loaded = false
    private var replayed = false

    fun setWorkerListener(listener: WorkerListener?) {
        workerListener = listener
    }

    fun getLogPrefix(): String = mWorkerName

    fun isNativeAd() = mIsNativeAd

    fun setPackageName(packageName: String?) {
        mPackageName = packageName
    }

    fun customEventBundle(): Bundle? = addCustomEventsBundle

    fun isLoaded() = loaded

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    // After a replay, start and view-through are not reported again
    fun setReplayed(replayed: Boolean) {
        this.replayed = replayed
    }

    fun shouldSkipPlaybackEvents() = replayed

    open fun changeAdSize(adWidth: Int, adHeight: Int) {}

    fun notifyLoadSuccess(info: AdfurikunMovieNativeAdInfo) {
        workerListener?.onLoadSuccess(info)
    }

    @JvmOverloads
    fun notifyLoadFail(error: AdfurikunMovieError, errorCode: Int = 0, errorMessage: String = "") {
        workerListener?.onLoadFail(adNetworkKey, error, errorCode, errorMessage)
    }

    fun notifyStart() {
        workerListener?.onStart(adNetworkKey)
    }

    fun setViewThrough(viewThrough: Boolean) {
        if (viewThrough) workerListener?.onViewThrough(adNetworkKey)
    }

    fun notifyClick() {
        workerListener?.onClick(adNetworkKey)
    }

    override fun destroy() {
        super.destroy()
        workerListener = null
        loaded = false
        replayed = false
    }
}
