package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Hears how a load ended: the loaded ad, or the error. The message names the ad unit.
 */
interface AdfurikunMovieNativeAdLoadListener {
    fun onNativeAdLoadFinish(adInfo: AdfurikunMovieNativeAdInfo?, message: String?)
    fun onNativeAdLoadError(error: AdfurikunMovieError?, message: String?)
}
