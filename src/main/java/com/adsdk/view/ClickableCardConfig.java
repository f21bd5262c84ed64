package com.adsdk.view;

/**
 * The click-through: its URL, the CTA's text and place (none when FULL_SCREEN, where the movie
 * itself takes the click), and the play time (seconds) from which clicks count.
 */
public class ClickableCardConfig {
	public enum Position {
		LEFT_TOP,
		LEFT_BOTTOM,
		FULL_SCREEN
	}

	private final boolean enabled;
	private final String url;
	private final String text;
	private final Position position;
	private final int showTime;

	public ClickableCardConfig(boolean enabled, String url, String text, Position position, int showTime) {
		this.enabled = enabled;
		this.url = url;
		this.text = text;
		this.position = position;
		this.showTime = showTime;
	}

	public boolean isEnabled() { return enabled; }
	public String getUrl() { return url; }
	public String getText() { return text; }
	public Position getPosition() { return position; }
	public int getShowTime() { return showTime; }
}
