package com.adsdk.view;

/**
 * The bar of the movie's remaining time: where it sits, the play time (seconds) from which it
 * shows, and whether skipping leads to the end card.
 */
public class ProgressBarConfig {
	public enum Position {
		LEFT_TOP,
		LEFT_BOTTOM
	}

	private final boolean enabled;
	private final int showTime;
	private final Position position;
	private final boolean endCardOnSkip;

	public ProgressBarConfig(boolean enabled, int showTime, Position position, boolean endCardOnSkip) {
		this.enabled = enabled;
		this.showTime = showTime;
		this.position = position;
		this.endCardOnSkip = endCardOnSkip;
	}

	public boolean isEnabled() { return enabled; }
	public int getShowTime() { return showTime; }
	public Position getPosition() { return position; }
	public boolean isEndCardOnSkip() { return endCardOnSkip; }
}
