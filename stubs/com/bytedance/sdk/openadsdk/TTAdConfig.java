// Stand-in for Pangle's TTAdConfig: the app's settings the Pangle SDK is set up with.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
	final String appId;

	private TTAdConfig(String appId) {
		this.appId = appId;
	}

	/** Takes every setting the app gives; only the app id matters to the stand-in, which has no UI or log. */
	public static final class Builder {
		private String appId;

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder appName(String appName) {
			return this;
		}

		public Builder useTextureView(boolean useTextureView) {
			return this;
		}

		public Builder allowShowPageWhenScreenLock(boolean allow) {
			return this;
		}

		public Builder supportMultiProcess(boolean support) {
			return this;
		}

		/** 1: the user is a child, 0: not. */
		public Builder coppa(int coppa) {
			return this;
		}

		/** 1: the user consented, 0: not. */
		public Builder setGDPR(int gdpr) {
			return this;
		}

		public Builder debug(boolean debug) {
			return this;
		}

		public TTAdConfig build() {
			return new TTAdConfig(appId);
		}
	}
}
