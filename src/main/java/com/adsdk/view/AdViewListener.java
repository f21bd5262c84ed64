/*
 * An app implements these callbacks to follow one ad's playback, clicks, sound and failures.
 */
package com.adsdk.view;

/**
 * What AdView2 reports to the app.
 */
public interface AdViewListener {
	void onStart();
	void onPause();
	void onResume();
	void onReplay();
	void onSkip();
	void onFinish(boolean completed);
	void onClose(boolean finished);
	void onSoundChange(boolean soundOn);
	void onClicked(AdView2.AdEvent event);
	void onFailure(AdView2.AdError2 error, String details);
}
