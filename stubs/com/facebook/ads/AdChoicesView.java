// Stand-in for Audience Network's AdChoicesView: the AdChoices badge of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
	public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
		super(context);
		setContentDescription("AdChoices " + ad.getAdvertiserName());
	}
}
