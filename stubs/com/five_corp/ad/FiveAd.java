// Stand-in for Five's FiveAd: the process-wide set-up of the Five SDK.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
	private static FiveAdConfig config;

	private FiveAd() {
	}

	public static synchronized void initialize(Context context, FiveAdConfig fiveAdConfig) {
		if (config == null) {
			config = fiveAdConfig;
		}
	}

	public static synchronized boolean isInitialized() {
		return config != null;
	}

	/** The set-up of the first initialize; later calls change nothing. */
	public static synchronized FiveAdConfig getConfig() {
		return config;
	}
}
