// Stand-in for Pangle's TTAdManager: hands out the loaders of the app set up in TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
	/** The set-up the app gave TTAdSdk.init. */
	public final TTAdConfig config;

	TTAdManager(TTAdConfig config) {
		this.config = config;
	}

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative(config);
	}
}
