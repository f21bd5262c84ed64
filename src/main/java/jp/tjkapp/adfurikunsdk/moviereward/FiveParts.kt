package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded Five ad and the worker that loaded it. The ad is reached by reflection only, so it is
 * held through the FiveAdNative wrapper.
 */
class FiveParts(val nativeAdWorker: NativeAdWorker?, val lightAdWorker: LightAdWorker? = null, fiveAdNative: Any?) {
    val fiveAdNative = FiveAdNative(fiveAdNative)
}
