// Stand-in for Google Mobile Ads' PublisherAdRequest (DFP): a request carrying custom-event extras.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {
	private final Map<Class<?>, Bundle> customEventExtras;

	private PublisherAdRequest(Map<Class<?>, Bundle> customEventExtras) {
		this.customEventExtras = customEventExtras;
	}

	/** The extras a custom-event adapter class gets with this request, or null. */
	public Bundle getCustomEventExtrasBundle(Class<?> adapterClass) {
		return customEventExtras.get(adapterClass);
	}

	public static final class Builder {
		private final Map<Class<?>, Bundle> customEventExtras = new HashMap<>();

		public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle extras) {
			customEventExtras.put(adapterClass, extras);
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest(new HashMap<>(customEventExtras));
		}
	}
}
