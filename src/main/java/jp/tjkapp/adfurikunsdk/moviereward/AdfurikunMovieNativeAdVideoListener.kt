package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Hears how a play went: started, finished (a movie seen through, or a still ad shown), or failed.
 */
interface AdfurikunMovieNativeAdVideoListener {
    fun onNativeAdViewPlayStart(adNetworkKey: String?)
    fun onNativeAdViewPlayFinish(adNetworkKey: String?, isVideoAd: Boolean)
    fun onNativeAdViewPlayFail(adNetworkKey: String?, error: AdfurikunMovieError)
}
