package jp.tjkapp.adfurikunsdk.moviereward

/**
 * An ad unit's settings: its ad networks in the order they are tried, how long each may take to
 * get ready (seconds), how many workers are set up ahead of the load, and its test and size flags.
 */
class AdInfo(
    var adInfoDetailArray: List<AdInfoDetail> = emptyList(),
    val adnwTimeout: Int = DEFAULT_ADNW_TIMEOUT,
    val preInitNum: Int = 0,
    val isTestMode: Boolean = false,
    val isRectangle: Boolean = false
) {
    companion object {
        const val DEFAULT_ADNW_TIMEOUT = 5
    }
}
