// Stand-in for Pangle's TTAdConfig: the app's settings the Pangle SDK is set up with.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
	public final String appId;
	/** 1: the user is a child, 0: not, -1: not given. */
	public final int coppa;
	/** 1: the user consented, 0: not, -1: not given. */
	public final int gdpr;
	/** Test ads and the SDK's own log. */
	public final boolean debug;

	private TTAdConfig(Builder b) {
		appId = b.appId;
		coppa = b.coppa;
		gdpr = b.gdpr;
		debug = b.debug;
	}

	/** Keeps the app id and the user's privacy and test settings; the stand-in has no UI, so the rest go unused. */
	public static final class Builder {
		private String appId;
		private int coppa = -1;
		private int gdpr = -1;
		private boolean debug;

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

		public Builder coppa(int coppa) {
			this.coppa = coppa;
			return this;
		}

		public Builder setGDPR(int gdpr) {
			this.gdpr = gdpr;
			return this;
		}

		public Builder debug(boolean debug) {
			this.debug = debug;
			return this;
		}

		public TTAdConfig build() {
			return new TTAdConfig(this);
		}
	}
}
