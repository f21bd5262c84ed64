package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Queues the load requests of the ads on the main thread, one after another. Once an ad's load
 * has answered, its requests still waiting are dropped.
 */
object NativeLoadingConcurrentHandler {

    fun addQueue(common: MovieMediatorCommon, load: Runnable) {
        val handler = AdfurikunSdk.getMainThreadHandler() ?: return load.run()
        // The ad is the token its requests are queued under
        handler.postAtTime(load, common, android.os.SystemClock.uptimeMillis())
    }

    fun removeQueue(common: MovieMediatorCommon?) {
        common?.let { AdfurikunSdk.getMainThreadHandler()?.removeCallbacksAndMessages(it) }
    }
}
