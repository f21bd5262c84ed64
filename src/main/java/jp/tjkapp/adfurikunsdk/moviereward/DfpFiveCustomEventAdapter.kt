package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * The DFP custom event that serves Five ads: DFP hands it the extras a request carries under
 * this class.
 */
class DfpFiveCustomEventAdapter {
    companion object {
        // Extras are worth sending only when they hold a value
        @JvmStatic
        @Suppress("DEPRECATION")
        fun isContainsValue(extras: Bundle): Boolean = extras.keySet().any { extras.get(it) != null }
    }
}
