/*
 * Shows a movie native ad for an Activity and places it on screen. The constructor builds a shared
 * view holder of the requested size, a base object that loads ads and a player view. The caller's
 * load listener is wrapped by a local listener, which keeps the loaded adInfo and then forwards
 * the callback. play hands that adInfo to the player and clears it. overlayOnActivity wraps the
 * player in a FrameLayout tagged with adId and tag, and adds it to a root layout shared on the
 * decor view; move, setGravity and fitWidth later find it by that tag. View work is posted through
 * the held Activity's runOnUiThread.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

/**
 *
 * 動画ネイティブ広告クラス
 * 動画広告を表示する場合はこのクラスを使う
 */
class AdfurikunMovieNativeAd @JvmOverloads constructor(activity: Activity?, private val adId: String?, width: Int = 320, height: Int = 180, val tag: String = "0") : AdfurikunLifeCycleObserver() {

    /**
     * The caller's listener. It is never set on nativeAdBase directly; the local listener forwards
     * to it.
     */
    internal var loadListener: AdfurikunMovieNativeAdLoadListener? = null
    internal var localLoadListener: AdfurikunMovieNativeAdLoadListener? = null
    internal var videoListener: AdfurikunMovieNativeAdVideoListener? = null
    /**
     * Set by the local listener after a successful load and cleared by prepareMovieView and
     * remove, so it drives isPrepared.
     */
    internal var adInfo: AdfurikunMovieNativeAdInfo? = null
    /**
     * The wrapper around moviePlayerView. It is created on the first overlayOnActivity and is null
     * before that and after remove.
     */
    internal var adLayout: FrameLayout? = null
    /**
     * These three are created only when the constructor gets a non-null activity; otherwise they
     * stay null and most methods do nothing.
     */
    internal var viewHolder: AdfurikunViewHolder? = null
    internal var nativeAdBase: AdfurikunMovieNativeAdBase? = null
    internal var moviePlayerView: AdfurikunMovieNativeAdMoviePlayerView? = null

    companion object {
        private val logTag: String = AdfurikunMovieNativeAd::class.java.simpleName

        /**
         *
         * 同期を取る必要のある{@link Activity#addContentView}を呼び出すメソッド<br>
         * @param activity ビュー(RelativeLayout)を追加するActivity
         * @return ルートとなるビュー(RelativeLayout)
         */
        @Synchronized
        internal fun getOrCreateRootLayout(activity: Activity?): RelativeLayout {
            // This tag is the same for every instance, so all ads in one Activity share a single
            // root; @Synchronized on the companion stops two callers from both creating one.
            val decorViewTag = "AdfurikunMoiveNativeAdViewRoot"
            activity?.let { activity ->
                activity.window?.decorView?.let { decorView ->
                    val root = decorView.findViewWithTag<RelativeLayout>(decorViewTag)
                    if (root != null) {
                        return root
                    }
                }
            }

            // 見つからなければ作る
            val root = RelativeLayout(activity)
            root.tag = decorViewTag
            // The root fills the content area, so ad margins are measured from its top-left
            // corner.
            activity?.addContentView(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            return root
        }

    }


    init {
        if (activity != null){
            AdfurikunSdk.init(activity)
            mInfo = logTag
            mHolderActivity = activity

            // The same viewHolder goes to nativeAdBase and moviePlayerView; changeAdSize updates
            // its width and height.
            viewHolder = Util.createViewHolder(activity, width, height)
            nativeAdBase = AdfurikunMovieNativeAdBase(adId, viewHolder)
            moviePlayerView = AdfurikunMovieNativeAdMoviePlayerView(activity, adId, viewHolder)
            // Registration makes the SDK call onResume and onPause here; remove unregisters it.
            AdfurikunSdk.registerLifeCycleObserver(this)
        } else {
            LogUtil.debug_e("adfurikun", "AdfurikunMovieNativeAd: activity is null can not init!")
        }
    }

    internal fun buildViewTag(): String {
        // For example, adId "abc" with tag "0" gives "AdfurikunMoiveNativeAdView_abc_0". Two
        // instances with the same adId and tag produce the same string.
        return "AdfurikunMoiveNativeAdView_${adId}_$tag"
    }

    @Synchronized
    fun isPrepared(): Boolean {
        // True only between a successful load and the next play or remove, since both clear
        // adInfo.
        return adInfo != null
    }

    /**
     *
     * 広告を表示するビューを返す
     * @return ビュー
     */
    @Synchronized
    fun getNativeAdView(): View? {
        return moviePlayerView
    }

    /**
     *
     * 広告の情報を返す
     * @return 広告情報
     */
    @Synchronized
    fun getAdInfo(): AdfurikunMovieNativeAdInfo? {
        return adInfo
    }

    private fun getOrCreateLocalLoadListener(): AdfurikunMovieNativeAdLoadListener? {
        if (localLoadListener == null) {
            localLoadListener = object : AdfurikunMovieNativeAdLoadListener {
                override fun onNativeAdLoadFinish(adInfo: AdfurikunMovieNativeAdInfo?, message: String?) {
                    // A finish callback with null adInfo is only logged; the caller's listener
                    // gets nothing in that case.
                    if (adInfo != null) {
                        this@AdfurikunMovieNativeAd.adInfo = adInfo
                        loadListener?.onNativeAdLoadFinish(adInfo, message)
                    } else {
                        Log.d("adfurikun", "onNativeAdLoadFinish adInfo is null")
                    }
                }

                override fun onNativeAdLoadError(error: AdfurikunMovieError?, message: String?) {
                    loadListener?.onNativeAdLoadError(error, message)
                }
            }
        }
        return localLoadListener
    }

    override fun onStart() {}
    /**
     * Both the base and the player are resumed, on the UI thread.
     */
    override fun onResume() {
        mHolderActivity?.runOnUiThread {
            nativeAdBase?.resume()
            moviePlayerView?.resume()
        }
    }
    override fun onPause() {
        mHolderActivity?.runOnUiThread {
            nativeAdBase?.pause()
            moviePlayerView?.pause()
        }
    }
    override fun onStop() {}
    override fun onDestroy() {}

    /**
     * Unlike most methods here, this is neither synchronized nor posted to the UI thread.
     */
    fun setIsAutoCenterAlign(isAutoCenterAlign: Boolean) {
        moviePlayerView?.setAutoCenterAlign(isAutoCenterAlign)
    }

    @Synchronized
    fun overlayOnActivity() {
        overlayOnActivity(0, 0)
    }

    /**
     *
     * activity上に広告を表示する。既表示の場合は存在する広告をactivity上に配置する
     * @param marginLeft 広告の左マージン
     * @param marginTop 広告の上マージン
     */
    @Synchronized
    fun overlayOnActivity(marginLeft: Int, marginTop: Int) {
        mHolderActivity?.runOnUiThread {
            val view = moviePlayerView ?: return@runOnUiThread
            // WRAP_CONTENT is replaced by the viewHolder size whenever a viewHolder exists.
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = marginLeft
            layoutParams.topMargin = marginTop

            viewHolder?.let { viewHolder ->
                layoutParams.width = viewHolder.getWidth()
                layoutParams.height = viewHolder.getHeight()
            }
            // On a repeat call only the layout params change; the player view is not added to the
            // wrapper again.
            adLayout?.let { adLayout ->
                adLayout.layoutParams = layoutParams
            } ?: run {
                val layout = FrameLayout(mHolderActivity)
                layout.addView(view)
                layout.tag = buildViewTag()
                layout.layoutParams = layoutParams
                adLayout = layout
            }

            val root = getOrCreateRootLayout(mHolderActivity)
            // The tag includes adId and tag, so this lookup stops the same layout from being added
            // to the root twice when overlayOnActivity is called again.
            if (root.findViewWithTag<View>(buildViewTag()) == null) {
                root.addView(adLayout)
            }
        }
    }

    /**
     *
     * activity上の広告の位置を移動する
     * @param marginLeft 広告の左マージン
     * @param marginTop 広告の上マージン
     */
    @Synchronized
    fun move(marginLeft: Int, marginTop: Int) {
        mHolderActivity?.runOnUiThread {
            // The lookup finds nothing before overlayOnActivity, and then nothing moves. The cast
            // relies on the RelativeLayout params set in overlayOnActivity.
            val view = getOrCreateRootLayout(mHolderActivity).findViewWithTag<FrameLayout>(buildViewTag()) ?: return@runOnUiThread
            val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = marginLeft
            layoutParams.topMargin = marginTop
            view.layoutParams = layoutParams
        }
    }

    /**
     *
     * 広告サイズの変更
     * @param width 幅
     * @param height 高さ
     */
    @Synchronized
    fun changeAdSize(width: Int, height: Int) {
        mHolderActivity?.runOnUiThread {
            viewHolder?.let { viewHolder ->
                viewHolder.setWidth(width)
                viewHolder.setHeight(height)
            }
            adLayout?.let { adLayout ->
                val layoutParam = adLayout.layoutParams as? RelativeLayout.LayoutParams
                layoutParam?.let {
                    layoutParam.width = width
                    layoutParam.height = height
                    adLayout.layoutParams = layoutParam
                }
            }
            moviePlayerView?.changeAdSize(width, height)
        }
    }

    /**
     *
     * 位置のセット
     * @param gravityX 横軸方向の位置(0: 左寄せ, 1: 中央, 2: 右寄せ)
     * @param gravityY 縦軸方向の位置(0: 上寄せ, 1: 中央, 2: 下寄せ)
     */
    @Synchronized
    fun setGravity(gravityX: Int, gravityY: Int) {
        // The decor view reports 0x0 before its first layout, and then the offsets are computed
        // against zero.
        val windowSize = getWindowSize(mHolderActivity)
        setGravity(gravityX, gravityY, windowSize.x.toFloat(), windowSize.y.toFloat())
    }

    /**
     *
     * 任意の大きさを基準にした位置のセット
     * @param gravityX 横軸方向の位置(0: 左寄せ, 1: 中央, 2: 右寄せ)
     * @param gravityY 縦軸方向の位置(0: 上寄せ, 1: 中央, 2: 下寄せ)
     * @param width 基準のビューの幅
     * @param height 基準のビューの高さ
     */
    @Synchronized
    fun setGravity(gravityX: Int, gravityY: Int, width: Float, height: Float) {
        mHolderActivity?.runOnUiThread {
            val view = getOrCreateRootLayout(mHolderActivity).findViewWithTag<FrameLayout>(buildViewTag()) ?: return@runOnUiThread
            val layoutParams = view.layoutParams as RelativeLayout.LayoutParams

            // Example: a layout width of 320 in a 1080 reference gives wRatio 320/1080, so
            // adjWidth comes back to about 320; the double product is truncated by toInt.
            val wRatio = layoutParams.width / width.toDouble()
            val hRatio = layoutParams.height / height.toDouble()

            val adjWidth = (width * wRatio).toInt()
            val adjHeight = (height * hRatio).toInt()

            // This block already runs on the UI thread, so the runOnUiThread calls inside
            // changeAdSize and move run at once, in this order.
            changeAdSize(
                adjWidth,
                adjHeight)
            move(
                computeAlignOffset(gravityX, width, adjWidth.toFloat()).toInt(),
                computeAlignOffset(gravityY, height, adjHeight.toFloat()).toInt())
        }
    }

    /**
     *
     * 可表示領域に対してフィットさせる
     * @param gravityY 縦軸方向の位置(0: 上寄せ, 1: 中央, 2: 下寄せ)
     */
    @Synchronized
    fun fitWidth(gravityY: Int) {
        val windowSize = getWindowSize(mHolderActivity)
        fitWidth(gravityY, windowSize.y.toFloat())
    }

    /**
     *
     * 任意の大きさを基準にしてフィットさせる
     * @param gravityY 縦軸方向の位置(0: 上寄せ, 1: 中央, 2: 下寄せ)
     * @param height 基準のビューの高さ
     */
    @Synchronized
    fun fitWidth(gravityY: Int, height: Float) {
        mHolderActivity?.runOnUiThread {
            val adLayout = getOrCreateRootLayout(mHolderActivity).findViewWithTag<FrameLayout>(buildViewTag()) ?: return@runOnUiThread
            val layoutParams = adLayout.layoutParams as RelativeLayout.LayoutParams

            // Example: a 320x180 ad gives 0.5625. In a 1080-wide window adjHeight is 607, and
            // gravityY 2 with height 1920 gives a top offset of 1313.
            val hwRatio = layoutParams.height / layoutParams.width.toDouble()
            // The width always comes from the window, even in the overload that takes a reference
            // height.
            val windowSize = getWindowSize(mHolderActivity)
            val adjHeight = (hwRatio * windowSize.x).toInt()
            val gravityOffset = computeAlignOffset(gravityY, height, adjHeight.toFloat()).toInt()

            changeAdSize(windowSize.x, adjHeight)
            move(0, gravityOffset)
        }
    }

    /**
     *
     * ライブラリをロードする
     */
    @Synchronized
    fun load() {
        // The load still goes ahead without a listener; the missing listener is only logged.
        if (loadListener == null) {
            LogUtil.debug_severe("AdfurikunMovieNativeAdLoadListener is null. Please call to setAdfurikunNativeAdLoadListener.")
        }
        mHolderActivity?.runOnUiThread { nativeAdBase?.load() }
    }

    @Synchronized
    fun play() {
        play(null)
    }

    /**
     *
     * ライブラリを再生する
     */
    @Synchronized
    fun play(customParams: Map<String, String>?) {
        if (videoListener == null) {
            LogUtil.debug_severe("AdfurikunMovieNativeAdVideoListener is null. Please call to setAdfurikunNativeAdVideoListener.")
        }
        mHolderActivity?.runOnUiThread {
            val moviePlayerView = this.moviePlayerView ?: return@runOnUiThread
            // prepareMovieView passes adInfo and the video listener to the player, then clears
            // adInfo. The player's play is called even when no ad was loaded.
            prepareMovieView()
            moviePlayerView.play(customParams)
        }
    }

    /**
     *
     * ライブラリを停止する
     */
    @Synchronized
    fun pause() {
        // This runs the same path as the lifecycle pause, for the base and the player.
        onPause()
    }

    /**
     *
     * 再開する
     */
    @Synchronized
    fun resume() {
        onResume()
    }

    /**
     *
     * 破棄
     */
    @Synchronized
    fun remove() {
        // Order: destroy the player, detach the wrapper from its parent, remove the base,
        // unregister the observer, then drop references. The shared root stays in the Activity,
        // and later calls find null fields and do nothing.
        mHolderActivity?.runOnUiThread {
            moviePlayerView?.destroy()
            moviePlayerView = null

            adLayout?.also { fl ->
                (fl.parent as? ViewGroup)?.also { vp ->
                    vp.removeView(fl)
                }
            }
            adLayout = null
            nativeAdBase?.remove()
            AdfurikunSdk.unregisterLifeCycleObserver(this)

            loadListener = null
            localLoadListener = null
            videoListener = null
            adInfo = null
            viewHolder = null
            nativeAdBase = null
        }
    }

    /**
     *
     * ロード時、プレイ後に開放する場合呼び出す
     */
    @Synchronized
    fun releaseNativeAdView() {
        // Unlike remove, this keeps the player reference, the wrapper and the listeners.
        moviePlayerView?.destroy()
    }

    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunMovieNativeAdLoadListener?){
        loadListener = listener
        // The local listener is created once and set on the base on each call; with no base, only
        // the field is stored.
        nativeAdBase?.setAdfurikunNativeAdLoadListener(getOrCreateLocalLoadListener())
    }

    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunMovieNativeAdVideoListener?) {
        // The listener is only stored here; prepareMovieView passes it to the player on the next
        // play that has a loaded adInfo.
        videoListener = listener
    }

    /**
     *
     * 効果測定専用機能追加
     *
     * @param customInfo イベント情報
     */
    @Synchronized
    fun addCustomEventExtras(customInfo: Bundle?) {
        nativeAdBase?.addCustomEventExtras(customInfo)
    }

    /**
     *
     * Workerプレイヤーの登録
     */
    internal fun prepareWorkerOnly(worker: NativeAdWorker?) {
        // The current video listener reaches the worker only when both the worker and the listener
        // are non-null.
        worker?.let {
            videoListener?.let { worker.setAdfurikunNativeAdVideoListener(it) }
        }
    }

    internal fun prepareMovieView() {
        adInfo?.let { info ->
            moviePlayerView?.let {
                it.prepare(info)
                it.setAdfurikunNativeAdVideoListener(videoListener)
            }
        }
        // adInfo is cleared even when there is no player, so isPrepared turns false after any
        // play.
        adInfo = null
    }

    internal fun getWindowSize(activity: Activity?): Point {
        if (activity != null) {
            // A decor view that is not yet laid out reports 0 width and height.
            val decor = activity.window?.decorView ?: return Point(0,0)
            return Point(decor.width, decor.height)
        }
        return Point(0,0)
    }

    /**
     * Example with parent 1080 and child 320: gravity 1 gives 380, gravity 2 gives 760, and 0 or
     * any other value gives 0.
     */
    internal fun computeAlignOffset(gravity: Int, parentSize: Float, childSize: Float): Float {
        return when(gravity) {
            1 -> {  // 中央寄せ
                (parentSize - childSize) / 2
            }
            2 -> {  // 最後尾に寄せる
                parentSize - childSize
            } 
            else -> 0F  // 最前列に寄せる
        }
    }
}
