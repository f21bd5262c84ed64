package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Point

object Util {
    /**
     * The ad's size given in dp, held in the activity's pixels.
     */
    @JvmStatic
    fun createViewHolder(activity: Activity, width: Int, height: Int): AdfurikunViewHolder {
        val density = activity.resources.displayMetrics.density
        return AdfurikunViewHolder((width * density).toInt(), (height * density).toInt())
    }

    // 0x0 when there is no activity
    @JvmStatic
    fun getDisplaySize(activity: Activity?): Point {
        val metrics = activity?.resources?.displayMetrics ?: return Point(0, 0)
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
