// Stand-in for Audience Network's DefaultMediaViewVideoRenderer: the view a MediaView plays video in.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class DefaultMediaViewVideoRenderer extends FrameLayout {
	public DefaultMediaViewVideoRenderer(Context context) {
		super(context);
	}
}
