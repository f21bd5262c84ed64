package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * SDK-wide state: the main-thread handler, the current activity, the lifecycle observers (fed by
 * the activities' own lifecycle), the ad network test mode and the settings server's base URL.
 */
object AdfurikunSdk {

    private var mainThreadHandler: Handler? = null
    private var currentActivity: WeakReference<Activity>? = null
    private var application: Application? = null
    private val observers = CopyOnWriteArrayList<AdfurikunLifeCycleObserver>()
    private var adNetworkTestMode = false
    private var settingsBaseUrl: String? = null

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) = dispatch(activity, "onStart") { it.onStart() }
        override fun onActivityResumed(activity: Activity) {
            currentActivity = WeakReference(activity)
            dispatch(activity, "onResume") { it.onResume() }
        }
        override fun onActivityPaused(activity: Activity) = dispatch(activity, "onPause") { it.onPause() }
        override fun onActivityStopped(activity: Activity) = dispatch(activity, "onStop") { it.onStop() }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            dispatch(activity, "onDestroy") { it.onDestroy() }
            // A destroyed activity sends nothing more
            observers.removeAll { it.mHolderActivity === activity }
        }
    }

    @JvmStatic
    fun init(activity: Activity) {
        getMainThreadHandler()
        currentActivity = WeakReference(activity)
        val app = activity.application
        if (app != null && app !== application) {
            application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            application = app
        }
    }

    @JvmStatic
    fun getMainThreadHandler(): Handler? {
        val looper = Looper.getMainLooper()
        if (mainThreadHandler?.looper !== looper) {
            mainThreadHandler = Handler(looper)
        }
        return mainThreadHandler
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity?.get()

    @JvmStatic
    fun registerLifeCycleObserver(observer: AdfurikunLifeCycleObserver) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    @JvmStatic
    fun unregisterLifeCycleObserver(observer: AdfurikunLifeCycleObserver) {
        observers.remove(observer)
    }

    private fun dispatch(activity: Activity, event: String, call: (AdfurikunLifeCycleObserver) -> Unit) {
        observers.filter { it.mHolderActivity === activity }.forEach {
            LogUtil.detail("adfurikun", "${it.mInfo}: $event")
            call(it)
        }
    }

    // Test ads from every network, whatever each worker's own flag says
    @JvmStatic
    fun isAdNetworkTestMode() = adNetworkTestMode

    @JvmStatic
    fun setAdNetworkTestMode(testMode: Boolean) {
        adNetworkTestMode = testMode
    }

    /**
     * The settings server: an ad unit's settings are read from <base URL><ad id>.json.
     */
    @JvmStatic
    fun setSettingsBaseUrl(baseUrl: String?) {
        settingsBaseUrl = baseUrl
    }

    @JvmStatic
    fun getSettingsBaseUrl(): String? = settingsBaseUrl

    // No APA setting is made by this library, so the APA network (6999) is never set up
    @JvmStatic
    fun isApaSettingSuccess() = false
}
