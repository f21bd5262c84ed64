package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * The load of one movie native ad unit: joins what the unit's loads share (MovieMediatorCommon)
 * with the mediator that loads through its ad networks (NativeAdMovieMediatorPassive).
 */
class AdfurikunMovieNativeAdBase(adId: String?, @Suppress("UNUSED_PARAMETER") viewHolder: AdfurikunViewHolder?) {

    private val common = MovieMediatorCommon(adId)
    private val passive = NativeAdMovieMediatorPassive().also { it.init(common) }

    fun load() {
        NativeLoadingConcurrentHandler.addQueue(common, Runnable { passive.load() })
    }

    // Only a worker still loading is paused here; the one playing belongs to the player view
    fun resume() {
        if (passive.isLoading()) passive.getCurrentWorker()?.resume()
    }

    fun pause() {
        if (passive.isLoading()) passive.getCurrentWorker()?.pause()
    }

    fun remove() {
        if (passive.isLoading()) passive.getCurrentWorker()?.destroy()
        passive.destroy()
        common.destroy()
        NativeLoadingConcurrentHandler.removeQueue(common)
    }

    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunMovieNativeAdLoadListener?) {
        passive.setAdfurikunNativeAdLoadListener(listener)
    }

    fun addCustomEventExtras(customInfo: Bundle?) {
        common.mAdCustomEvent = customInfo
    }
}
