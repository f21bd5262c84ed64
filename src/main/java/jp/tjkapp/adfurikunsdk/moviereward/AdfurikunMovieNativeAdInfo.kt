package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded ad, ready to play: the worker that loaded it, its network, its ad unit (or slot) id
 * and, for a Five ad, the Five parts.
 */
open class AdfurikunMovieNativeAdInfo @JvmOverloads constructor(
    internal val worker: NativeAdWorker?,
    val adNetworkKey: String,
    val adUnitId: String,
    val fiveParts: FiveParts? = null
)
