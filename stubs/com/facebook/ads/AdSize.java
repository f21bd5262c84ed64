// Stand-in for Audience Network's AdSize: the banner sizes an AdView can take.
package com.facebook.ads;

public final class AdSize {
	/** Full width, 50 dp high. */
	public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
