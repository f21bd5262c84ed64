package com.adsdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class HandlerUtils {
	private HandlerUtils() {}

	/**
	 * The ticks posted here touch views, so they run on the main looper whatever the name.
	 */
	public static Handler createHandler(String name) {
		return new Handler(Looper.getMainLooper());
	}

	public static void post(Handler handler, Runnable r) {
		handler.post(r);
	}

	public static void postDelayed(Handler handler, Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public static void removeCallbacks(Handler handler, Runnable r) {
		handler.removeCallbacks(r);
	}

	public static void runOnUiThread(Activity activity, Runnable r) {
		activity.runOnUiThread(r);
	}
}
