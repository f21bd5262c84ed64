package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The view a movie native ad plays in, of the view holder's size. It shows the prepared ad's
 * view (the network's view, or the Five ad's video view), plays it and tells the video listener.
 */
class AdfurikunMovieNativeAdMoviePlayerView(activity: Activity, private val adId: String?, viewHolder: AdfurikunViewHolder?) : FrameLayout(activity) {

    private var adInfo: AdfurikunMovieNativeAdInfo? = null
    private var playingWorker: NativeAdWorker? = null
    private var videoListener: AdfurikunMovieNativeAdVideoListener? = null
    private var autoCenterAlign = false

    init {
        layoutParams = LayoutParams(viewHolder?.getWidth() ?: LayoutParams.MATCH_PARENT,
            viewHolder?.getHeight() ?: LayoutParams.MATCH_PARENT)
    }

    fun prepare(info: AdfurikunMovieNativeAdInfo) {
        adInfo = info
    }

    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunMovieNativeAdVideoListener?) {
        videoListener = listener
    }

    // Centred in the player, or at its top left
    fun setAutoCenterAlign(isAutoCenterAlign: Boolean) {
        autoCenterAlign = isAutoCenterAlign
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            (child.layoutParams as? LayoutParams)?.let {
                it.gravity = gravity()
                child.layoutParams = it
            }
        }
    }

    private fun gravity() = if (autoCenterAlign) Gravity.CENTER else Gravity.TOP or Gravity.START

    fun changeAdSize(width: Int, height: Int) {
        layoutParams?.let {
            it.width = width
            it.height = height
            layoutParams = it
        }
    }

    /**
     * Plays the prepared ad; each prepared ad plays once.
     */
    fun play(customParams: Map<String, String>?) {
        val info = adInfo
        adInfo = null
        val worker = info?.worker
        val fiveAd = info?.fiveParts?.fiveAdNative
        val view = fiveAd?.getVideoView() ?: worker?.getNativeAdView()
        if (worker == null || view == null) {
            videoListener?.onNativeAdViewPlayFail(info?.adNetworkKey,
                AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
            return
        }
        LogUtil.debug("adfurikun", "$adId: play ${info.adNetworkKey} customParams:$customParams")
        removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        // A movie fills the player; a network's view keeps its own size
        val size = if (fiveAd?.getVideoView() != null) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        addView(view, LayoutParams(size, size, gravity()))
        playingWorker = worker
        videoListener?.let { worker.setAdfurikunNativeAdVideoListener(it) }
        // A Five ad plays once its views are registered
        fiveAd?.registerViews(this, null, listOf(view))
        worker.play()
    }

    fun resume() {
        playingWorker?.resume()
    }

    fun pause() {
        playingWorker?.pause()
    }

    /**
     * Releases the ad shown and the one prepared; the view can play the next load's ad.
     */
    fun destroy() {
        removeAllViews()
        playingWorker?.destroy()
        adInfo?.worker?.destroy()
        playingWorker = null
        adInfo = null
    }
}
