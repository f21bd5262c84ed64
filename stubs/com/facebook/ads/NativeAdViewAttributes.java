// Stand-in for Audience Network's NativeAdViewAttributes: colours of a rendered native ad template.
package com.facebook.ads;

/**
 * Colours for a rendered template, set by chained setters that each return this object; any colour
 * left unset stays 0, which Android draws fully transparent.
 */
public class NativeAdViewAttributes {
	int backgroundColor;
	int titleTextColor;
	int descriptionTextColor;
	int buttonBorderColor;
	int buttonTextColor;
	int buttonColor;

	public NativeAdViewAttributes setBackgroundColor(int color) {
		backgroundColor = color;
		return this;
	}

	public NativeAdViewAttributes setTitleTextColor(int color) {
		titleTextColor = color;
		return this;
	}

	public NativeAdViewAttributes setDescriptionTextColor(int color) {
		descriptionTextColor = color;
		return this;
	}

	public NativeAdViewAttributes setButtonBorderColor(int color) {
		buttonBorderColor = color;
		return this;
	}

	public NativeAdViewAttributes setButtonTextColor(int color) {
		buttonTextColor = color;
		return this;
	}

	public NativeAdViewAttributes setButtonColor(int color) {
		buttonColor = color;
		return this;
	}
}
