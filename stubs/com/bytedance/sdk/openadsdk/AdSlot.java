// Stand-in for Pangle's AdSlot: what a load asks for (code id, image size, orientation).
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
	final String codeId;
	public final int width;
	public final int height;
	/** 1: portrait, 2: landscape. */
	public final int orientation;

	private AdSlot(Builder b) {
		codeId = b.codeId;
		width = b.width;
		height = b.height;
		orientation = b.orientation;
	}

	public static final class Builder {
		private String codeId;
		private int width;
		private int height;
		private int orientation = 1;

		public Builder setCodeId(String codeId) {
			this.codeId = codeId;
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/** Deep links are neither followed nor refused here. */
		public Builder setSupportDeepLink(boolean support) {
			return this;
		}

		public Builder setOrientation(int orientation) {
			this.orientation = orientation;
			return this;
		}

		public AdSlot build() {
			return new AdSlot(this);
		}
	}
}
