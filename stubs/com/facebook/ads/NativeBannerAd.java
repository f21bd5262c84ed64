// Stand-in for Audience Network's NativeBannerAd: a native ad shown as a small banner with an icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAd {
	public NativeBannerAd(Context context, String placementId) {
		super(context, placementId);
	}

	/** A banner has no media: the given MediaView shows the icon. */
	@Override
	public void registerViewForInteraction(View view, MediaView iconView) {
		register(view, null, iconView, null);
	}

	@Override
	public void registerViewForInteraction(View view, MediaView iconView, List<? extends View> clickables) {
		register(view, null, iconView, clickables);
	}
}
