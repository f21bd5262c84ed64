/*
 * Exercises LightAdWorker_6018, which loads a Five native or rectangle ad for a slot and reports
 * load, start, view-through and click through a WorkerListener. worker() inits each instance with
 * app, slot and package options and attaches the LightWorkerEvents recorder. The tests cover the
 * path from preload through the host's use of the Five parts, Five's process-wide set-up and its
 * test flag, and the viewable checker that runs on the main looper across pause, resume and
 * destroy. They also cover failures. Five keeps its set-up in a static field, so the set-up test
 * clears that field by reflection before each case.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LightAdWorker6018Test {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private final LightWorkerEvents events = new LightWorkerEvents();

	private LightAdWorker_6018 worker(String slotId, boolean testMode) {
		LightAdWorker_6018 worker = new LightAdWorker_6018();
		// The test flag must be set before init, because init is where Five gets set up and reads
		// it, as the set-up test asserts right after worker() returns.
		worker.mIsTestMode = testMode;
		Bundle options = new Bundle();
		options.putString("app_id", "app18");
		options.putString("slot_id", slotId);
		options.putString("package_name", "com.example.host");
		worker.init(activity, options);
		worker.setWorkerListener(events);
		return worker;
	}

	@Test
	public void loadsFiveAdThenReportsStartViewThroughAndClickButNotAfterReplay() {
		LightAdWorker_6018 worker = worker("slot18", false);
		worker.preload();
		assertFalse(worker.isPrepared());
		// preload answers asynchronously: the worker is prepared only once the looper has run the
		// load.
		looper.idle();
		assertTrue(worker.isPrepared());

		// The host shows the ad through the Five parts it got
		FiveAdNative ad = events.info.getFiveParts().getFiveAdNative();
		View button = new View(activity);
		ad.registerViews(new FrameLayout(activity), null, List.of(button));
		looper.idle();
		button.performClick();
		ad.replay();
		looper.idle();
		// The log holds a single start and view-through, from the play that follows registerViews;
		// the replay adds none, and every event is keyed by "6018".
		assertEquals(List.of("success AdfurikunNativeAdInfo slot18", "start 6018", "viewThrough 6018", "click 6018"),
				events.log);
	}

	@Test
	public void setsFiveUpOnceWithTestModeFromTheSdkOrTheWorker() throws Exception {
		// Five keeps its set-up for the process: each case starts from none
		Field config = FiveAd.class.getDeclaredField("config");
		config.setAccessible(true);
		try {
			for (int i = 0; i < 3; i++) {
				// Clearing the static config makes the next init set Five up again.
				config.set(null, null);
				AdfurikunSdk.setAdNetworkTestMode(i == 0);
				worker("slot18", i == 1);
				// Test mode comes from either source: i=0 has the SDK flag on, so isTest is true;
				// i=1 has the worker flag on, so it is true; i=2 has both off, so it is false,
				// which is what i < 2 gives.
				assertEquals(i < 2, FiveAd.getConfig().isTest);
			}
			// A later worker changes nothing
			FiveAdConfig first = FiveAd.getConfig();
			AdfurikunSdk.setAdNetworkTestMode(true);
			worker("slot18", true);
			// Once Five is set up, a later worker with both flags on leaves the very same config
			// object in place.
			assertSame(first, FiveAd.getConfig());
		} finally {
			// Resets the SDK-wide flag so other tests do not inherit test mode.
			AdfurikunSdk.setAdNetworkTestMode(false);
		}
	}

	@Test
	public void viewableCheckerStartsOnImageImpressionAndFollowsPauseResume() {
		LightAdWorker_6018 worker = worker("slot18", false);
		worker.resume();
		// A next-task time of zero means nothing is scheduled, so resume alone does not start the
		// checker.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
		// The impression is fed straight to the worker's listener, with a lambda standing in for
		// the ad that returns slot18.
		worker.getFiveAdListener().onFiveAdImpressionImage(() -> "slot18");
		looper.idle();
		assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
		worker.pause();
		// Pause removes the scheduled check, and the later resume queues it again.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
		worker.resume();
		assertFalse(looper.isIdle());
		worker.destroy();
		// Destroy leaves nothing scheduled.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}

	@Test
	public void failuresAndRectangle() {
		// A blank slot_id fails init, so preload fails at once
		worker(" ", false).preload();
		// A Five error is a load failure carrying Five's code
		LightAdWorker_6018 worker = worker("slot18r", false);
		// Reported before any preload, this error becomes the second failure line.
		worker.getFiveAdListener().onFiveAdError(() -> "slot18r", FiveAdListener.ErrorCode.NO_AD);
		// With mIsNativeAd off, the load succeeds as a rectangle ad info.
		worker.mIsNativeAd = false;
		worker.preload();
		looper.idle();
		assertEquals(List.of("fail 6018 PLAYER_ITEM_LOAD_FAILURE 0", "fail 6018 PLAYER_ITEM_LOAD_FAILURE 1",
				"success AdfurikunRectangleAdInfo slot18r"), events.log);
	}
}
