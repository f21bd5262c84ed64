package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded ad of rectangle (300x250) size.
 */
class AdfurikunRectangleAdInfo @JvmOverloads constructor(
    worker: NativeAdWorker?,
    adNetworkKey: String,
    adUnitId: String,
    fiveParts: FiveParts? = null
) : AdfurikunMovieNativeAdInfo(worker, adNetworkKey, adUnitId, fiveParts)
