/*
 * Turns each WorkerListener callback into one text line in log, such as "click 6019", and keeps
 * the last loaded info so tests can reach the ad it carries.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import java.util.ArrayList;
import java.util.List;

/** What a LightAdWorker reports, one line each, and the last info loaded. */
class LightWorkerEvents implements LightAdWorker.WorkerListener {
	final List<String> log = new ArrayList<>();
	AdfurikunMovieNativeAdInfo info;

	@Override
	public void onLoadSuccess(AdfurikunMovieNativeAdInfo info) {
		this.info = info;
		// For example, a native load for unit19 gives "success AdfurikunNativeAdInfo unit19".
		log.add("success " + info.getClass().getSimpleName() + " " + info.getAdUnitId());
	}

	@Override
	public void onLoadFail(String key, AdfurikunMovieError error, int errorCode, String errorMessage) {
		// Only the error type and raw code are kept, and the message is dropped, so "fail 6019
		// NO_AD 99" stays stable.
		log.add("fail " + key + " " + error.getErrorType() + " " + errorCode);
	}

	@Override
	public void onStart(String key) {
		log.add("start " + key);
	}

	@Override
	public void onViewThrough(String key) {
		log.add("viewThrough " + key);
	}

	@Override
	public void onClick(String key) {
		log.add("click " + key);
	}
}
