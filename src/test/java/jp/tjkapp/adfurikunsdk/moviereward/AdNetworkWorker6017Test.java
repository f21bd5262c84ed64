/*
 * Tests the ad network worker with key 6017 against the SDK objects it configures. A helper builds
 * each worker from an app id and a slot id passed in a Bundle, and logs every listener call to a
 * shared list as a short string. Through reflection or public fields, tests read the worker's
 * private play listeners, its loaded ad and the config held by the SDK's ad manager, and they
 * drive loading by idling the main looper. The tests cover one load-and-play cycle in reward and
 * interstitial mode, how user age, consent and test mode set up the SDK, the requested ad size,
 * and failures.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkWorker6017Test {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> log = new ArrayList<>();

	private AdNetworkWorker_6017 worker(String appId, String slotId, boolean interstitial) {
		AdNetworkWorker_6017 worker = new AdNetworkWorker_6017();
		worker.setInterstitial(interstitial);
		Bundle options = new Bundle();
		options.putString("appid", appId);
		options.putString("ad_slot_id", slotId);
		worker.init(activity, options);
		// Load success keeps its key and the two failure callbacks keep their codes; every other
		// entry is a fixed word, so the log shows order and codes only.
		worker.setWorkerListener(new AdNetworkWorker.WorkerListener() {
			public void onLoadSuccess(String key) { log.add("loaded " + key); }
			public void onLoadFail(String key, int code, String message) { log.add("load failed " + code); }
			public void onLoadFinish(String key) { log.add("load finished"); }
			public void onPlayStart(String key) { log.add("start"); }
			public void onPlayComplete(String key) { log.add("complete"); }
			public void onPlayClose(String key) { log.add("close"); }
			public void onPlayFinish(String key) { log.add("finish"); }
			public void onPlayFail(String key, int code, String message) { log.add("play failed " + code); }
		});
		return worker;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The play listener the worker gives its ad
	private static Object playListener(AdNetworkWorker_6017 worker, String getter) throws Exception {
		// The getter is private, hence getDeclaredMethod and setAccessible.
		Method m = AdNetworkWorker_6017.class.getDeclaredMethod(getter);
		m.setAccessible(true);
		return m.invoke(worker);
	}

	@Test
	public void rewardAndInterstitialLoadAndPlayOnce() {
		// In each pass, preload is not ready until the looper runs, and play clears the prepared
		// flag. The second play adds nothing, because both passes together give exactly two copies
		// of the five entries.
		for (boolean interstitial : new boolean[] {false, true}) {
			AdNetworkWorker_6017 worker = worker("app17", "slot17", interstitial);
			worker.preload();
			assertFalse(worker.isPrepared());
			idle();
			assertTrue(worker.isPrepared());
			worker.play();
			assertFalse(worker.isPrepared());
			idle();
			worker.play();
			idle();
		}
		List<String> once = List.of("loaded 6017", "start", "complete", "close", "finish");
		List<String> both = new ArrayList<>(once);
		both.addAll(once);
		assertEquals(both, log);
	}

	// The request of the ad the worker loaded last: width, height, orientation
	private static List<Integer> slot(AdNetworkWorker_6017 worker) throws Exception {
		// Reads the private rewardAd field, so this applies only to a worker not in interstitial
		// mode.
		Field ad = AdNetworkWorker_6017.class.getDeclaredField("rewardAd");
		ad.setAccessible(true);
		AdSlot slot = ((TTRewardVideoAd) ad.get(worker)).slot;
		return List.of(slot.width, slot.height, slot.orientation);
	}

	// What the worker set Pangle up with: coppa, GDPR, debug
	private static List<Object> pangle() {
		TTAdConfig config = TTAdSdk.getAdManager().config;
		return List.of(config.coppa, config.gdpr, config.debug);
	}

	// What the app says of its user, and the SDK-wide test mode
	private static void user(int age, boolean consent, boolean testAds) {
		// These settings are SDK-wide statics, so the finally block puts them back to 0, false and
		// false for later tests.
		AdfurikunMovieOptions.setCommonUserAge(age);
		AdfurikunMovieOptions.setHasUserConsent(consent);
		AdfurikunSdk.setAdNetworkTestMode(testAds);
	}

	@Test
	public void setsPangleUpFromTheUserAndAsksForTheDisplaySize() throws Exception {
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		try {
			// coppa from the age (none when not given), GDPR from consent, test ads from the SDK or the worker
			user(18, true, true);
			AdNetworkWorker_6017 worker = worker("app17", "slot17", false);
			// Age 18 gives coppa 1, consent gives gdpr 1, and SDK test mode gives debug true.
			assertEquals(List.of(1, 1, true), pangle());
			user(20, false, false);
			worker.mIsTestMode = true;
			worker.initWorker();
			// Age 20 gives coppa 0 and no consent gives gdpr 0. Debug stays true because of the
			// worker's own mIsTestMode, which takes effect when initWorker is called again.
			assertEquals(List.of(0, 0, true), pangle());
			user(0, false, false);
			worker.mIsTestMode = false;
			worker.initWorker();
			// Age 0 counts as not given, so coppa is -1; with both test modes off, debug is false.
			assertEquals(List.of(-1, 0, false), pangle());

			worker.preload();
			idle();
			// With a known display, the slot takes the display's pixel size and orientation 1 for
			// portrait.
			assertEquals(List.of(display.widthPixels, display.heightPixels, 1), slot(worker));
			// A display of unknown size (Robolectric resets it per test): 1080x1920 in portrait, else 1920x1080
			display.widthPixels = 0;
			worker.preload();
			idle();
			assertEquals(List.of(1080, 1920, 1), slot(worker));
			// In landscape the unknown-size default turns to 1920x1080 and the orientation value
			// to 2.
			activity.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
			worker.preload();
			idle();
			assertEquals(List.of(1920, 1080, 2), slot(worker));
		} finally {
			user(0, false, false);
		}
	}

	@Test
	public void failures() throws Exception {
		// A blank slot id stops init: preload loads nothing
		AdNetworkWorker_6017 blank = worker("app17", " ", false);
		blank.preload();
		idle();
		assertFalse(blank.isPrepared());
		// The network's load error: failed loading, then load finished
		worker("", "slot17", false).preload();
		idle();
		// A video error and an interstitial skip are play failures; a reward skip is not
		AdNetworkWorker_6017 worker = worker("app17", "slot17", false);
		TTRewardVideoAd.RewardAdInteractionListener reward =
				(TTRewardVideoAd.RewardAdInteractionListener) playListener(worker, "getRewardPlayListener");
		reward.onVideoError();
		reward.onSkippedVideo();
		((TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) playListener(worker, "getInterstitialPlayListener"))
				.onSkippedVideo();
		// Code 20001 comes from the empty app id, and both play failures carry code 0; the reward
		// skip adds nothing, so only two play failures are logged.
		assertEquals(List.of("load failed 20001", "load finished", "play failed 0", "play failed 0"), log);
	}
}
