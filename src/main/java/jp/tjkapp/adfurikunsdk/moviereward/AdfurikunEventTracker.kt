/*
 * Each send method writes one debug line under a single tag, so calling it has no effect beyond
 * the log.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The tracking events of a load. There is no tracking server here: each event is logged.
 */
object AdfurikunEventTracker {
    private const val TAG = "adfurikun/event"

    fun sendAdFill(common: MovieMediatorCommon) {
        LogUtil.debug(TAG, "fill adId:${common.adId}")
    }

    /**
     * common may be null, and the line then reads adId:null; askedNetworks prints as a list, such
     * as [a, b].
     */
    fun sendAdNoFill(common: MovieMediatorCommon?, askedNetworks: List<String>) {
        LogUtil.debug(TAG, "no fill adId:${common?.adId} asked:$askedNetworks")
    }

    /**
     * elapsedSeconds is printed with an s suffix: a value of 3 reads after:3s.
     */
    fun sendAdLookup(adId: String?, adNetworkKey: String, elapsedSeconds: Long) {
        LogUtil.debug(TAG, "lookup adId:$adId adnw:$adNetworkKey after:${elapsedSeconds}s")
    }

    fun sendAdReady(adId: String?, adNetworkKey: String) {
        LogUtil.debug(TAG, "ready adId:$adId adnw:$adNetworkKey")
    }

    fun sendLoadError(adId: String?, adNetworkKey: String, errorCode: Int, message: String) {
        LogUtil.debug(TAG, "load error adId:$adId adnw:$adNetworkKey code:$errorCode $message")
    }
}
