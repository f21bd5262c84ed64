// Stand-in for Audience Network's AdIconView: the MediaView that shows a native ad's icon.
package com.facebook.ads;

import android.content.Context;

public class AdIconView extends MediaView {
	public AdIconView(Context context) {
		super(context);
	}
}
