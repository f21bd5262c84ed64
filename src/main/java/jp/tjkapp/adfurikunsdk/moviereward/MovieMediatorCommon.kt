package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * What the loads of one ad unit share: its settings (read through GetInfo and kept), its
 * custom-event extras, and the tracking events sent for it.
 */
class MovieMediatorCommon(val adId: String?) {

    var getInfoListener: GetInfo.GetInfoListener? = null
    var mAdCustomEvent: Bundle? = null
    var mGetInfoRetryCount = 0
    internal var mAdInfo: AdInfo? = null
    private val adnwReadyInfoMap = HashMap<String, Long>()
    private var retryTask: Runnable? = null
    private var destroyed = false

    companion object {
        const val GET_INFO_RETRY_MAX = 3
        const val GET_INFO_RETRY_INTERVAL_MS = 3000L
    }

    /**
     * The settings read before; without them they are requested, and the listener gets them.
     */
    fun getAdInfo(listener: GetInfo.GetInfoListener): AdInfo? {
        mAdInfo?.let { return it }
        requestAdInfo(listener)
        return null
    }

    private fun requestAdInfo(listener: GetInfo.GetInfoListener) {
        GetInfo(adId, object : GetInfo.GetInfoListener {
            override fun updateSuccess(info: AdInfo) {
                if (destroyed) return
                mAdInfo = info
                listener.updateSuccess(info)
            }

            override fun updateFail(code: Int, message: String, exception: Exception?) {
                if (!destroyed) listener.updateFail(code, message, exception)
            }
        }).request()
    }

    /**
     * Asks for the settings again a little later while retries are left (null: the answer comes
     * to the listener). Out of retries, the load goes on with no networks, so it ends as no ad.
     */
    fun postGetInfoRetry(): AdInfo? {
        val listener = getInfoListener
        val handler = AdfurikunSdk.getMainThreadHandler()
        if (listener != null && handler != null && mGetInfoRetryCount < GET_INFO_RETRY_MAX) {
            mGetInfoRetryCount++
            val task = Runnable { requestAdInfo(listener) }
            retryTask = task
            handler.postDelayed(task, GET_INFO_RETRY_INTERVAL_MS)
            return null
        }
        mGetInfoRetryCount = 0
        return AdInfo()
    }

    fun sendEventAdLookup(worker: NativeAdWorker, elapsedSeconds: Long) {
        AdfurikunEventTracker.sendAdLookup(adId, worker.getAdNetworkKey(), elapsedSeconds)
    }

    fun sendLoadError(adNetworkKey: String, errorCode: Int, message: String) {
        AdfurikunEventTracker.sendLoadError(adId, adNetworkKey, errorCode, message)
    }

    // Ready is sent once per network until the map is cleared
    fun sendEventAdReady(adNetworkKey: String) {
        if (!adnwReadyInfoMap.containsKey(adNetworkKey)) {
            adnwReadyInfoMap[adNetworkKey] = System.currentTimeMillis()
            AdfurikunEventTracker.sendAdReady(adId, adNetworkKey)
        }
    }

    fun clearAdnwReadyInfoMap() {
        adnwReadyInfoMap.clear()
    }

    fun destroy() {
        destroyed = true
        retryTask?.let { AdfurikunSdk.getMainThreadHandler()?.removeCallbacks(it) }
        retryTask = null
    }
}
