package com.adsdk.view;

import android.graphics.drawable.Drawable;

/**
 * The skip button: its text and icon, and the play time (seconds) from which it shows.
 */
public class SkipConfig {
	private final String text;
	private final Drawable icon;
	private final int showTime;

	public SkipConfig(String text, Drawable icon, int showTime) {
		this.text = text;
		this.icon = icon;
		this.showTime = showTime;
	}

	public String getText() { return text; }
	public Drawable getIcon() { return icon; }
	public int getShowTime() { return showTime; }
}
