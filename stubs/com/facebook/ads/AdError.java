// Stand-in for Audience Network's AdError: why a load failed, with the SDK's error code.
package com.facebook.ads;

public class AdError {
	/** The SDK's code for a request that got no ad. */
	public static final int NO_FILL_ERROR_CODE = 1001;

	private final int errorCode;
	private final String errorMessage;

	AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/** Reports no fill to the listener when the placement is empty; true when it did. */
	static boolean noFill(String placementId, AdListener listener, Ad ad) {
		if (placementId != null && !placementId.isEmpty()) {
			return false;
		}
		if (listener != null) {
			listener.onError(ad, new AdError(NO_FILL_ERROR_CODE, "No fill"));
		}
		return true;
	}

	@Override
	public String toString() {
		return errorCode + ": " + errorMessage;
	}
}
