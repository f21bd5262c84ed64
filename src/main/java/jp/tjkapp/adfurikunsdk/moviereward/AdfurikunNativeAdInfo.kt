package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded ad of native (banner) size.
 */
class AdfurikunNativeAdInfo @JvmOverloads constructor(
    worker: NativeAdWorker?,
    adNetworkKey: String,
    adUnitId: String,
    fiveParts: FiveParts? = null
) : AdfurikunMovieNativeAdInfo(worker, adNetworkKey, adUnitId, fiveParts)
