package com.adsdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Handler calls that do nothing on a null handler, so a released view's late calls are harmless.
 */
public final class HandlerUtils {
	private HandlerUtils() {}

	/**
	 * The ticks posted here touch views, so they run on the main looper whatever the name.
	 */
	public static Handler createHandler(String name) {
		return new Handler(Looper.getMainLooper());
	}

	public static void post(Handler handler, Runnable r) {
		if (handler != null) handler.post(r);
	}

	public static void postDelayed(Handler handler, Runnable r, long delayMillis) {
		if (handler != null) handler.postDelayed(r, delayMillis);
	}

	public static void removeCallbacks(Handler handler, Runnable r) {
		if (handler != null) handler.removeCallbacks(r);
	}

	public static void runOnUiThread(Activity activity, Runnable r) {
		activity.runOnUiThread(r);
	}
}
