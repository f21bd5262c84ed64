package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler

/**
 * The state of one mediated load over an ad unit's networks: the network being tried, the
 * polling count and its limit, and the workers created.
 */
open class MediatorCommon {

    private var baseCommon: MovieMediatorCommon? = null
    private var currentWorker: NativeAdWorker? = null
    private var currentIndex = 0
    private var loading = false
    private var checkCount = 0
    private var maxCheckCount = AdInfo.DEFAULT_ADNW_TIMEOUT
    private var maxPreInitCount = 0
    private var startTime = 0L
    private val workers = HashMap<String, NativeAdWorker>()
    private val loadingWorkers = ArrayList<NativeAdWorker>()

    fun setBaseCommon(common: MovieMediatorCommon) {
        baseCommon = common
    }

    fun getBaseCommon(): MovieMediatorCommon? = baseCommon

    /**
     * The settings the load runs on: those the ad unit read last. A load only filters their
     * networks, so they are not kept a second time here.
     */
    fun getAdInfo(): AdInfo? = baseCommon?.mAdInfo

    fun setCurrentWorker(worker: NativeAdWorker?) {
        currentWorker = worker
    }

    fun getCurrentWorker(): NativeAdWorker? = currentWorker

    fun getCurrentIndex() = currentIndex

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    fun isLoading() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun getCheckCount() = checkCount

    fun setCheckCount(count: Int) {
        checkCount = count
    }

    // One check a second, so the count is the timeout in seconds
    fun getMaxCheckCount() = maxCheckCount

    fun setLoadTimeout(seconds: Int) {
        maxCheckCount = seconds
    }

    fun getMaxPreInitCount() = maxPreInitCount

    fun setPreInitCount(count: Int) {
        maxPreInitCount = count
    }

    fun setStartTime(seconds: Long) {
        startTime = seconds
    }

    // Seconds since the load started, sent with each lookup
    fun getLookupInfo(): Long = System.currentTimeMillis() / 1000 - startTime

    // The networks asked in this load, sent with a no fill
    fun getNoFillAdInfo(): List<String> = loadingWorkers.map { it.getAdNetworkKey() }

    fun getHandler(): Handler? = AdfurikunSdk.getMainThreadHandler()

    // The ad unit the load listener hears about
    fun getMovieInfo(): String? = baseCommon?.adId

    fun getWorkers(): MutableMap<String, NativeAdWorker> = workers

    fun getLoadingWorkers(): MutableCollection<NativeAdWorker>? = loadingWorkers

    fun isValidAdInfo(adInfo: AdInfo): Boolean = adInfo.adInfoDetailArray.isNotEmpty()

    /**
     * Drops networks without a key and repeats of a key: workers are kept one per key.
     */
    fun filterAdInfoDetails(adInfo: AdInfo): List<AdInfoDetail>? {
        return adInfo.adInfoDetailArray.filter { it.adNetworkKey.isNotBlank() }.distinctBy { it.adNetworkKey }
    }

    fun resetLoadState() {
        currentIndex = 0
        checkCount = 0
        loadingWorkers.clear()
    }
}
