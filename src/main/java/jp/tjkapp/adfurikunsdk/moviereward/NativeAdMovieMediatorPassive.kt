/*
 * Loads one native movie ad by trying the ad networks in the AdInfo detail list one at a time, in
 * list order. load() sets the loading flag and asks the base common for AdInfo, then startLoad()
 * runs at once or later through GetInfoListenerImpl. startLoad() filters the details,
 * pre-initializes a few workers and posts SetupWorkerTask, which starts the worker at the current
 * index and schedules CheckPrepareTask to poll it once a second. The worker listener's success
 * ends the load; a failure from the current worker or a poll timeout reposts SetupWorkerTask for
 * the next index. The loading flag, current index, check count and workers map are shared by these
 * tasks, and cancelPendingTasks() removes both posted runnables so that one chain runs at a time.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class NativeAdMovieMediatorPassive : MediatorCommon() {

    /**
     * Each task is a single instance so that removeCallbacks in cancelPendingTasks can find and
     * cancel it by identity.
     */
    private val setupWorkerTask = SetupWorkerTask(this)
    private val checkPrepareTask = CheckPrepareTask(this)
    private val getInfoListener = GetInfoListenerImpl(this)
    /**
     * getWorkerListener() creates workerListener on first use and destroy() drops it; loadListener
     * receives the final success or error.
     */
    private var workerListener: NativeAdWorker.WorkerListener? = null
    private var loadListener: AdfurikunMovieNativeAdLoadListener? = null

    // Creates the worker for the next ad network in the list, or reports no fill when none is left
    private class SetupWorkerTask(private val passive: NativeAdMovieMediatorPassive) : Runnable {
        override fun run() {
            // With the current worker cleared, a late onLoadFail from the previous network no
            // longer matches a current worker, so it cannot repost this task.
            passive.setCurrentWorker(null)
            val adInfo = passive.getAdInfo() ?: run {
                passive.notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }
            val adInfoDetails = adInfo.adInfoDetailArray
            if (adInfoDetails == null) {
                passive.notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }
            val adInfoDetailSize = adInfoDetails.size
            if (adInfoDetailSize <= 0) {
                passive.notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }
            // The index has passed the last entry, so every network has been tried. For example,
            // with 3 details and index 3, no fill is tracked and NO_AD is reported.
            if (adInfoDetailSize <= passive.getCurrentIndex()) {
                passive.setLoading(false)
                AdfurikunEventTracker.sendAdNoFill(passive.getBaseCommon(), passive.getNoFillAdInfo())
                passive.notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }
            val adInfoDetail = adInfoDetails[passive.getCurrentIndex()]
            // Either path advances the index. On success polling begins. On failure the task
            // reposts itself to try the next entry, and NO_AD is reported if there is no main
            // handler.
            if (passive.startWorker(adInfoDetail, false, true)) {
                passive.setCurrentIndex(passive.getCurrentIndex() + 1)
                passive.scheduleCheckPrepare()
                return
            }
            passive.setCurrentIndex(passive.getCurrentIndex() + 1)
            LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
            AdfurikunSdk.getMainThreadHandler()?.post(this) ?: passive.notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.NO_AD)
        }
    }

    // Checks once a second whether the current worker is prepared; on timeout moves on to the next network
    private class CheckPrepareTask(private val passive: NativeAdMovieMediatorPassive) : Runnable {
        override fun run() {
            val worker = passive.getCurrentWorker() ?: run {
                AdfurikunSdk.getMainThreadHandler()?.post(passive.setupWorkerTask)
                return
            }
            passive.getBaseCommon()?.sendEventAdLookup(worker, passive.getLookupInfo())
            // This path only stops polling and resets the count; the listener is notified from
            // WorkerListenerImpl.onLoadSuccess.
            if (worker.isPrepared() && passive.isLoading()) {
                passive.cancelPendingTasks()
                passive.setCheckCount(0)
                return
            }
            // Trace with a max of 10: the first run is immediate with count 0, and each later run
            // comes 1000 ms after the previous one. The run with count 10 comes after about 10
            // seconds, and the network is given up with a "10sec timeout" error.
            if (passive.getMaxCheckCount() <= passive.getCheckCount()) {
                passive.setCheckCount(0)
                LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
                passive.getBaseCommon()?.let {
                    // A worker can be prepared here while the mediator is no longer loading; no
                    // load error is sent in that case.
                    if (!worker.isPrepared()) {
                        it.sendLoadError(worker.getAdNetworkKey(), 0, "${passive.getMaxCheckCount()}sec timeout")
                    }
                }
                AdfurikunSdk.getMainThreadHandler()?.post(passive.setupWorkerTask)
                return
            }
            passive.setCheckCount(passive.getCheckCount() + 1)
            // Without a handler, polling cannot continue, so the mediator moves straight on to the
            // next network.
            passive.getHandler()?.postDelayed(this, 1000) ?: AdfurikunSdk.getMainThreadHandler()?.post(passive.setupWorkerTask)
        }
    }

    /**
     * Runs later on the main thread and reads loadListener only then, so a destroy() before it
     * runs suppresses the callback.
     */
    private class NotifyPrepareFailure(private val passive: NativeAdMovieMediatorPassive, private val type: AdfurikunMovieError.MovieErrorType) : Runnable {
        override fun run() {
            passive.loadListener?.onNativeAdLoadError(
                AdfurikunMovieError(type), passive.getMovieInfo()
            )
        }
    }

    /**
     * Registering getInfoListener lets AdInfo that arrives asynchronously restart the load through
     * startLoad().
     */
    fun init(common: MovieMediatorCommon) {
        super.setBaseCommon(common)
        getBaseCommon()?.getInfoListener = getInfoListener
    }

    /**
     * The timeout and the details filtered from the passed adInfo are applied to the AdInfo that
     * getAdInfo() returns; if filtering gives null, the existing array is kept.
     */
    fun setAdInfo(adInfo: AdInfo) {
        if (isValidAdInfo(adInfo)) {
            getAdInfo()?.let {
                setLoadTimeout(it.adnwTimeout)
                filterAdInfoDetails(adInfo)?.let { detail ->
                    it.adInfoDetailArray = detail
                }
            }
            preInitWorkers()
        }
    }

    /**
     * Workers from an earlier load are dropped; pre-init is posted only when the list is not
     * empty.
     */
    private fun preInitWorkers() {
        getWorkers().clear()
        getAdInfo()?.let {
            setPreInitCount(it.preInitNum)
            val length = it.adInfoDetailArray.size
            if (length > 0) {
                AdfurikunSdk.getMainThreadHandler()?.post(PreInitWorkerTask(length, it, this))
            }
        }
    }

    private class PreInitWorkerTask(private val preInitCount: Int, private val adInfo: AdInfo, private val passive: NativeAdMovieMediatorPassive) : Runnable {
        override fun run() {
            // Takes the smaller of the maximum pre-init count and the list length. For example, a
            // max of 2 with 5 details starts the first 2 entries.
            val preInitWorkerCount = if (passive.getMaxPreInitCount() > preInitCount) preInitCount else passive.getMaxPreInitCount()
            for (i in 0 until preInitWorkerCount) {
                val adInfoDetail = adInfo.adInfoDetailArray[i]
                // With noLoad set and isFrontHttp cleared, a worker is created and started without
                // preload, and keys already in the map are skipped.
                passive.startWorker(adInfoDetail, true, false)
            }
        }
    }

    /**
     * A second call while loading reports LOADING without clearing the flag, so the running load
     * continues.
     */
    fun load() {
        if (isLoading()) {
            notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.LOADING)
            return
        }
        setLoading(true)
        // If no AdInfo is available yet, startLoad does nothing and the flag stays set until
        // GetInfoListenerImpl passes info to startLoad.
        startLoad(getBaseCommon()?.getAdInfo(getInfoListener))
    }

    private fun startLoad(info: AdInfo?) {
        resetLoadState()
        cancelPendingTasks()
        if (info != null) {
            // The start time is stored in seconds.
            setStartTime(System.currentTimeMillis() / 1000)
            setAdInfo(info)
            AdfurikunSdk.getMainThreadHandler()?.post(setupWorkerTask)
        }
    }

    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunMovieNativeAdLoadListener?) {
        loadListener = listener
    }

    private fun getWorkerListener(): NativeAdWorker.WorkerListener {
        return workerListener ?: WorkerListenerImpl(this).also {
            workerListener = it
        }
    }

    /**
     * Returns true when a worker for the detail is running; with isFrontHttp it is also preloaded,
     * made current and added to the loading workers.
     */
    internal fun startWorker(adInfoDetail: AdInfoDetail?, noLoad: Boolean, isFrontHttp: Boolean): Boolean {
        if (adInfoDetail != null) {
            val code = adInfoDetail.adNetworkKey
            // A key already in the map is skipped for pre-init, or reused for a front load. A null
            // map value falls through to creating a new worker.
            if (noLoad && getWorkers().containsKey(code)) {
                return false
            } else if (isFrontHttp && getWorkers().containsKey(code)) {
                getWorkers()[code]?.let {
                    it.preload()
                    getLoadingWorkers()?.add(it)
                    setCurrentWorker(it)
                    return true
                }
            }
            LogUtil.debug_w("adfurikun", "作成対象: $code")
            // Key 6999 is created only when AdfurikunSdk.isApaSettingSuccess() returns true.
            if ("6999" == code) {
                if (!AdfurikunSdk.isApaSettingSuccess()) {
                    return false
                }
            }
            val worker = NativeAdWorker.createWorker(code)
            if (worker != null && worker.isEnable()) {
                worker.setWorkerListener(getWorkerListener())
                worker.init(adInfoDetail, getBaseCommon())
                (worker as? NativeAdWorker_6019)?.let { worker6019 ->
                    worker6019.addCustomEventsBundle = getBaseCommon()?.mAdCustomEvent
                }
                worker.start()
                if (isFrontHttp) {
                    worker.preload()
                    setCurrentWorker(worker)
                    getLoadingWorkers()?.add(worker)
                }
                // Pre-initialized workers are stored too, so a later front call for the same key
                // reuses them.
                getWorkers()[code] = worker
                LogUtil.detail_i("adfurikun", "作成した: $code")
                return true
            }
            LogUtil.detail_i("adfurikun", "作成できない: $code")
        }
        return false
    }

    private fun notifyPrepareFailure(type: AdfurikunMovieError.MovieErrorType) {
        // Every failure but a rejected second load ends the load, so the next load() can start.
        if (type != AdfurikunMovieError.MovieErrorType.LOADING) setLoading(false)
        // The queue and the workers map are cleared on failure, just as on success.
        NativeLoadingConcurrentHandler.removeQueue(getBaseCommon())
        AdfurikunSdk.getMainThreadHandler()?.post(NotifyPrepareFailure(this, type))
        getWorkers().clear()
    }

    private class WorkerListenerImpl(private val passive: NativeAdMovieMediatorPassive) : NativeAdWorker.WorkerListener {
        override fun onLoadSuccess(nativeAdMovieInfo: AdfurikunMovieNativeAdInfo?) {
            // A success that arrives after the load has ended is ignored.
            if (nativeAdMovieInfo != null && passive.isLoading()) {
                passive.cancelPendingTasks()
                passive.getBaseCommon()?.let { common ->
                    common.sendEventAdReady(nativeAdMovieInfo.adNetworkKey)
                    AdfurikunEventTracker.sendAdFill(common)
                    common.clearAdnwReadyInfoMap()
                }
                passive.setLoading(false)
                passive.notifyPrepareSuccess(nativeAdMovieInfo)
            }
        }

        override fun onLoadFail(adNetworkKey: String?, movieError: AdfurikunMovieError?) {
            // Only a failure from the current worker during a load advances the chain; failures
            // from pre-initialized workers are ignored.
            passive.getCurrentWorker()?.let { worker ->
                if (passive.isLoading() && worker.getAdNetworkKey() == adNetworkKey) {
                    passive.cancelPendingTasks()
                    AdfurikunSdk.getMainThreadHandler()?.post(passive.setupWorkerTask)
                }
            }
        }
    }

    /**
     * Unlike a failure, success is delivered to the listener directly on the calling thread.
     */
    private fun notifyPrepareSuccess(nativeAdMovieInfo: AdfurikunMovieNativeAdInfo) {
        NativeLoadingConcurrentHandler.removeQueue(getBaseCommon())
        loadListener?.onNativeAdLoadFinish(nativeAdMovieInfo, getMovieInfo())
        getWorkers().clear()
    }

    internal fun cancelPendingTasks() {
        AdfurikunSdk.getMainThreadHandler()?.removeCallbacks(setupWorkerTask)
        getHandler()?.removeCallbacks(checkPrepareTask)
    }

    fun destroy() {
        LogUtil.detail_i("adfurikun", "メディエータ破棄: Load")
        cancelPendingTasks()
        getWorkers().clear()
        workerListener = null
        loadListener = null
    }

    /**
     * Posted without delay, so the first check runs before any one-second wait.
     */
    internal fun scheduleCheckPrepare() {
        getHandler()?.post(checkPrepareTask)
    }

    private class GetInfoListenerImpl(private val passive: NativeAdMovieMediatorPassive) : GetInfo.GetInfoListener {
        override fun updateSuccess(info: AdInfo) {
            // A successful update resets the retry count before the load restarts.
            passive.getBaseCommon()?.mGetInfoRetryCount = 0
            passive.startLoad(info)
        }

        override fun updateFail(code: Int, message: String, exception: Exception?) {
            LogUtil.detail_i("adfurikun", "配信情報がありません。$message")
            // A retry that returns AdInfo restarts the load; a null result leaves it waiting.
            passive.getBaseCommon()?.postGetInfoRetry()?.let {
                passive.startLoad(it)
            }
        }
    }
}
