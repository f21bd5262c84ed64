/*
 * Workers pass each load and play event to one WorkerListener, tagged with a network key so the
 * listener can tell the networks apart. While no listener is set, and after destroy, every notify
 * call does nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Base of the workers that load and show one ad network's full-screen (reward or interstitial)
 * ad. The load and the play are reported to the WorkerListener.
 */
internal abstract class AdNetworkWorker : BaseAdWorker() {

    interface WorkerListener {
        fun onLoadSuccess(adNetworkKey: String)
        fun onLoadFail(adNetworkKey: String, errorCode: Int, errorMessage: String?)
        fun onLoadFinish(adNetworkKey: String)
        fun onPlayStart(adNetworkKey: String)
        fun onPlayComplete(adNetworkKey: String)
        fun onPlayClose(adNetworkKey: String)
        fun onPlayFinish(adNetworkKey: String)
        fun onPlayFail(adNetworkKey: String, errorCode: Int, errorMessage: String)
    }

    // Interstitial, or else reward
    var isInterstitial = false
    /**
     * At most one listener is held: setting another replaces it, and null silences every notify
     * call.
     */
    private var workerListener: WorkerListener? = null

    fun setWorkerListener(listener: WorkerListener?) {
        workerListener = listener
    }

    fun notifyLoadSuccess() {
        workerListener?.onLoadSuccess(adNetworkKey)
    }

    /**
     * Unlike the other notify calls, this one takes the key as an argument, so a failure can be
     * reported under a key other than this worker's own.
     */
    fun notifyFailedLoading(adNetworkKey: String, errorCode: Int, errorMessage: String?) {
        workerListener?.onLoadFail(adNetworkKey, errorCode, errorMessage)
    }

    fun notifyLoadFinished() {
        workerListener?.onLoadFinish(adNetworkKey)
    }

    fun notifyPlayStart() {
        workerListener?.onPlayStart(adNetworkKey)
    }

    fun notifyPlayComplete() {
        workerListener?.onPlayComplete(adNetworkKey)
    }

    fun notifyPlayClose() {
        workerListener?.onPlayClose(adNetworkKey)
    }

    fun notifyPlayFinish() {
        workerListener?.onPlayFinish(adNetworkKey)
    }

    /**
     * JvmOverloads gives Java callers the forms with no arguments and with a code only; the
     * defaults report code 0 and an empty message.
     */
    @JvmOverloads
    fun notifyFailedPlaying(errorCode: Int = 0, errorMessage: String = "") {
        workerListener?.onPlayFail(adNetworkKey, errorCode, errorMessage)
    }

    /**
     * The base teardown runs first, then the listener is dropped, so a late callback from the
     * network reaches no one.
     */
    override fun destroy() {
        super.destroy()
        workerListener = null
    }
}
