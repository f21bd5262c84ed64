/*
 * Each method maps to one Android log level: debug to d, debug_e to e, debug_w to w, detail to v
 * and detail_i to i. Only debug_severe fixes its own tag.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.util.Log

/**
 * The library's log, written to the Android log.
 */
object LogUtil {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug_e(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun debug_e(tag: String, e: Exception) {
        // The stack trace is logged along with the exception's text.
        Log.e(tag, e.toString(), e)
    }

    @JvmStatic
    fun debug_w(tag: String, message: String) {
        Log.w(tag, message)
    }

    // A misuse the app's developer must see
    @JvmStatic
    fun debug_severe(message: String) {
        Log.e("adfurikun", message)
    }

    @JvmStatic
    fun detail(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun detail_i(tag: String, message: String) {
        Log.i(tag, message)
    }
}
