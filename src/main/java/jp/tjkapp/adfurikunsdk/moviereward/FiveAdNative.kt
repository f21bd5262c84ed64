/*
 * Wraps an SDK native ad object whose type is not known at compile time and calls its public
 * methods by name through reflection. Every getter falls back to a fixed default (empty string, 0,
 * false, null or NOT_LOADED) when the object is null, the method is missing or the call throws.
 * Setters and actions are dropped silently on failure, except setFiveAdTag, which prints the stack
 * trace. Image loading builds a dynamic proxy for the SDK's callback interface, loaded by name,
 * and LoadImageHandler forwards its onImageLoad call to a LoadImageListener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Bitmap
import android.view.View
import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * nativeAd may be null; the wrapper then returns only defaults and performs no calls.
 */
class FiveAdNative(private val nativeAd: Any?) {

    fun getVideoView(): View? {
        return try {
            // getMethod resolves only public methods, inherited ones included. A null nativeAd
            // short-circuits the whole chain to null, and as? View keeps that null.
            nativeAd?.javaClass?.getMethod("getVideoView")
                ?.invoke(nativeAd) as? View
        } catch (e: Exception) {
            null
        }
    }

    fun getAdTitle(): String {
        return try {
            // The Elvis default covers a null nativeAd and a non-String result; the catch covers a
            // missing method or a throwing call.
            nativeAd?.javaClass?.getMethod("getAdTitle")
                ?.invoke(nativeAd) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getAdvertiserName(): String {
        return try {
            nativeAd?.javaClass?.getMethod("getAdvertiserName")
                ?.invoke(nativeAd) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getDescriptionText(): String {
        return try {
            nativeAd?.javaClass?.getMethod("getDescriptionText")
                ?.invoke(nativeAd) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getButtonText(): String {
        return try {
            nativeAd?.javaClass?.getMethod("getButtonText")
                ?.invoke(nativeAd) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getContentViewLogicalWidth(): Int {
        return try {
            // A reflective int result arrives boxed as Integer, which as? Int accepts, so 0 means
            // only that no width was obtained.
            nativeAd?.javaClass?.getMethod("getContentViewLogicalWidth")
                ?.invoke(nativeAd) as? Int ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun getContentViewLogicalHeight(): Int {
        return try {
            nativeAd?.javaClass?.getMethod("getContentViewLogicalHeight")
                ?.invoke(nativeAd) as? Int ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun getListener(): FiveAdListener? {
        return try {
            nativeAd?.javaClass?.getMethod("getListener")
                ?.invoke(nativeAd) as? FiveAdListener
        } catch (e: Exception) {
            null
        }
    }

    fun getSlotId(): String {
        return try {
            nativeAd?.javaClass?.getMethod("getSlotId")
                ?.invoke(nativeAd) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getFiveAdTag(): String {
        return try {
            nativeAd?.javaClass?.getMethod("getFiveAdTag")
                ?.invoke(nativeAd) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun setFiveAdTag(value: String) {
        try {
            // getMethod matches declared parameter types exactly, so the target must declare a
            // single String parameter.
            nativeAd?.javaClass?.getMethod("setFiveAdTag", String::class.java)
                ?.invoke(nativeAd, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getState(): FiveAdState {
        return try {
            nativeAd?.javaClass?.getMethod("getState")
                ?.invoke(nativeAd) as? FiveAdState ?: FiveAdState.NOT_LOADED
        } catch (e: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    fun getCreativeType(): CreativeType {
        return try {
            nativeAd?.javaClass?.getMethod("getCreativeType")
                ?.invoke(nativeAd) as? CreativeType ?: CreativeType.NOT_LOADED
        } catch (e: Exception) {
            CreativeType.NOT_LOADED
        }
    }

    fun getAdParameter(): String {
        return try {
            nativeAd?.javaClass?.getMethod("getAdParameter")
                ?.invoke(nativeAd) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun registerViews(view: View?, informationIconView: View?, clickableViews: List<View>) {
        try {
            // The lookup uses the List interface as the declared type, so the target method must
            // be declared with (View, View, List) exactly.
            nativeAd?.javaClass?.getMethod("registerViews", View::class.java, View::class.java, List::class.java)
                ?.invoke(nativeAd, view, informationIconView, clickableViews)
        } catch (e: Exception) {
            return
        }
    }

    fun loadIconImageAsync(listener: LoadImageListener) {
        loadImageWith("loadIconImageAsync", listener)
    }

    fun loadInformationIconImageAsync(listener: LoadImageListener) {
        loadImageWith("loadInformationIconImageAsync", listener)
    }

    private fun loadImageWith(methodName: String, listener: LoadImageListener) {
        try {
            // The escaped $ forms the binary name of the nested callback type, which Class.forName
            // requires.
            val callbackClassName = "com.five_corp.ad.FiveAdNative\$LoadImageCallback"
            val callbackClass = Class.forName(callbackClassName)
            val handler = LoadImageHandler(listener)
            // The proxy implements the callback interface, and every call made on it is routed to
            // handler.
            val callbackProxy = Proxy.newProxyInstance(
                callbackClass.classLoader,
                arrayOf(callbackClass),
                handler
            )
            // If any step fails, including the class not being found, the listener is never
            // called.
            nativeAd?.javaClass?.getMethod(methodName, callbackClass)
                ?.invoke(nativeAd, callbackProxy)
        } catch (e: Exception) {
            return
        }
    }

    fun replay() {
        try {
            nativeAd?.javaClass?.getMethod("replay")
                ?.invoke(nativeAd)
        } catch (e: Exception) {
            return
        }
    }

    fun isSoundEnabled(): Boolean {
        return try {
            nativeAd?.javaClass?.getMethod("isSoundEnabled")
                ?.invoke(nativeAd) as? Boolean ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun enableSound(enabled: Boolean) {
        try {
            // javaPrimitiveType selects an overload that takes a primitive boolean; invoke boxes
            // and unboxes enabled as needed.
            nativeAd?.javaClass?.getMethod("enableSound", Boolean::class.javaPrimitiveType)
                ?.invoke(nativeAd, enabled)
        } catch (e: Exception) {
            return
        }
    }

    interface LoadImageListener {
        fun onImageLoad(bitmap: Bitmap?)
    }

    /**
     * Every proxied method except onImageLoad is ignored and answered with null.
     */
    inner class LoadImageHandler(var listener: LoadImageListener?) : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
            try {
                if (method?.name == "onImageLoad") {
                    // A first argument that is not a Bitmap reaches the listener as null; an empty
                    // argument array throws and is caught below.
                    listener?.onImageLoad(args?.get(0) as? Bitmap)
                }
            } catch (e: Exception) {
                return null
            }

            return null
        }
    }
}
