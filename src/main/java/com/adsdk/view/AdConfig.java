/*
 * Holds one ad's settings as plain mutable fields, with a getter and setter for each, and checks
 * no value. Views read these values when they build or relayout. Defaults are FULL_SCREEN and
 * MOVIE. Every other object field stays null until it is set.
 */
package com.adsdk.view;

/**
 * What an app sets for one ad: its size and kind, and what the views show.
 */
public class AdConfig {
	public enum AdType {
		FULL_SCREEN,
		NATIVE_AD,
		NATIVE_AD_FLEX
	}

	public enum ContentType {
		MOVIE,
		HTML
	}

	/**
	 * These are used in pixels as the layout size of the card, movie and HTML views, and as the
	 * base for the CTA and progress bar widths. Both are 0 until set.
	 */
	private int width;
	private int height;
	private AdType adType = AdType.FULL_SCREEN;
	private ContentType contentType = ContentType.MOVIE;
	/**
	 * The movie URL is the data source of MovieView.open. The HTML is loaded by HtmlAdView.start.
	 */
	private String movieUrl;
	private String html;
	/**
	 * AdCardView loads one of these by card type. A null or invalid URL fails at once, without a
	 * request.
	 */
	private String endCardUrl;
	private boolean endCardOnly;
	private String privacyUrl;
	private boolean soundButtonEnabled;
	/**
	 * These are null until set. SkipButton reads the skip config, and CtaView and clickable
	 * AdCardViews read the clickable card, without null checks. CtaView does check the progress
	 * bar config for null.
	 */
	private SkipConfig skip;
	private ProgressBarConfig progressBar;
	private ClickableCardConfig clickableCard;

	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public AdType getAdType() { return adType; }
	public void setAdType(AdType adType) { this.adType = adType; }
	public ContentType getContentType() { return contentType; }
	public void setContentType(ContentType contentType) { this.contentType = contentType; }
	public String getMovieUrl() { return movieUrl; }
	public void setMovieUrl(String movieUrl) { this.movieUrl = movieUrl; }
	public String getHtml() { return html; }
	public void setHtml(String html) { this.html = html; }
	public String getEndCardUrl() { return endCardUrl; }
	public void setEndCardUrl(String endCardUrl) { this.endCardUrl = endCardUrl; }
	public boolean isEndCardOnly() { return endCardOnly; }
	public void setEndCardOnly(boolean endCardOnly) { this.endCardOnly = endCardOnly; }
	public String getPrivacyUrl() { return privacyUrl; }
	public void setPrivacyUrl(String privacyUrl) { this.privacyUrl = privacyUrl; }
	public boolean isSoundButtonEnabled() { return soundButtonEnabled; }
	public void setSoundButtonEnabled(boolean soundButtonEnabled) { this.soundButtonEnabled = soundButtonEnabled; }
	public SkipConfig getSkip() { return skip; }
	public void setSkip(SkipConfig skip) { this.skip = skip; }
	public ProgressBarConfig getProgressBar() { return progressBar; }
	public void setProgressBar(ProgressBarConfig progressBar) { this.progressBar = progressBar; }
	public ClickableCardConfig getClickableCard() { return clickableCard; }
	public void setClickableCard(ClickableCardConfig clickableCard) { this.clickableCard = clickableCard; }
}
