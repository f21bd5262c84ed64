/*
 * Tests the native movie ad's load, play, placement and lifecycle against settings files in a
 * folder set by setSettingsBaseUrl, one JSON file per ad id. A load asks the listed networks in
 * order and reports the first one ready. It passes over networks with no fill, and networks that
 * give no answer before the timeout. Listeners record each callback in events as a short string.
 * Settings are read on another thread and timeouts run on the main looper's clock, so runUntil
 * sleeps and advances the looper until enough events have arrived. Other tests read the log, the
 * activity's view tree and, through reflection, private fields of the 6019 worker.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunMovieNativeAdTest {
	/**
	 * Each constant is one network entry of a settings file: a key with its params.
	 */
	private static final String OK_6019 = "{\"adnetwork_key\":\"6019\",\"params\":{\"ad_unit_id\":\"/1/native\"}}";
	private static final String OK_6018 = "{\"adnetwork_key\":\"6018\",\"params\":{\"app_id\":\"1\",\"slot_id\":\"s1\"}}";
	// An empty unit is no fill; no unit at all never answers (times out)
	private static final String NO_FILL_6019 = "{\"adnetwork_key\":\"6019\",\"params\":{\"ad_unit_id\":\"\"}}";
	private static final String SILENT_6019 = "{\"adnetwork_key\":\"6019\"}";
	/**
	 * For 6018, a blank slot id leaves the network silent, as the no-ad test shows.
	 */
	private static final String SILENT_6018 = "{\"adnetwork_key\":\"6018\",\"params\":{\"app_id\":\"1\",\"slot_id\":\"\"}}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<Activity> controller;
	private Activity activity;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		// The controller is kept so tests can pause and resume the activity later.
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		// The base URL is a static setting that adWith and other tests change, so each setUp sets
		// it back to the default folder.
		AdfurikunSdk.setSettingsBaseUrl(new File("stubs/adsettings").toURI().toString());
	}

	private AdfurikunMovieNativeAd newAd(String adId) {
		AdfurikunMovieNativeAd ad = new AdfurikunMovieNativeAd(activity, adId);
		ad.setAdfurikunNativeAdLoadListener(new AdfurikunMovieNativeAdLoadListener() {
			@Override
			public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo info, String message) {
				// Entries read finish:key:message, error:type, start:key, end:key:isVideo and
				// fail:key:type.
				events.add("finish:" + info.getAdNetworkKey() + ":" + message);
			}

			@Override
			public void onNativeAdLoadError(AdfurikunMovieError error, String message) {
				events.add("error:" + error.getErrorType());
			}
		});
		ad.setAdfurikunNativeAdVideoListener(new AdfurikunMovieNativeAdVideoListener() {
			@Override
			public void onNativeAdViewPlayStart(String key) {
				events.add("start:" + key);
			}

			@Override
			public void onNativeAdViewPlayFinish(String key, boolean isVideoAd) {
				events.add("end:" + key + ":" + isVideoAd);
			}

			@Override
			public void onNativeAdViewPlayFail(String key, AdfurikunMovieError error) {
				events.add("fail:" + key + ":" + error.getErrorType());
			}
		});
		return ad;
	}

	/** Settings of one ad unit in a settings folder of its own; the ad id is "unit". */
	private AdfurikunMovieNativeAd adWith(String... networks) throws Exception {
		// An adnw_timeout of 1 gives the 1sec timeout seen in the log; each call makes a new
		// folder, so unit.json there lists only these networks.
		File dir = tmp.newFolder();
		Files.writeString(new File(dir, "unit.json").toPath(),
				"{\"adnw_timeout\":1,\"pre_init_num\":2,\"ad_networks\":[" + String.join(",", networks) + "]}");
		AdfurikunSdk.setSettingsBaseUrl(dir.toURI().toString());
		return newAd("unit");
	}

	/** Settings are read on a thread of their own, and the timeouts run on the main looper's clock. */
	private void runUntil(int eventCount) throws InterruptedException {
		// At most 1000 rounds, each sleeping 5 ms for the settings thread and moving the clock on
		// by 200 ms, so five rounds give a one-second network timeout the time it needs.
		for (int i = 0; i < 1000 && events.size() < eventCount; i++) {
			Thread.sleep(5);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	private boolean logged(String text) {
		// Matches any log line containing the text, so part of a longer message is enough.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
	}

	private AdfurikunMovieNativeAd loadedSample() throws Exception {
		AdfurikunMovieNativeAd ad = newAd("movie_native_sample");
		ad.load();
		runUntil(1);
		return ad;
	}

	@Test
	public void movieError() {
		AdfurikunMovieError error = new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_NETWORK);
		assertEquals(AdfurikunMovieError.MovieErrorType.NO_NETWORK, error.getErrorType());
		assertEquals(1, error.getErrorCode());
		assertEquals("no network", error.getErrorMessage());
	}

	@Test
	public void loadTakesTheFirstNetworkReady() throws Exception {
		AdfurikunMovieNativeAd ad = newAd("movie_native_sample");
		ad.load();
		// A load during a load is turned away; the first goes on
		ad.load();
		runUntil(2);

		// The turned-away load reports LOADING at once, before the first load finishes with 6019,
		// the first network of the sample unit.
		assertEquals(List.of("error:LOADING", "finish:6019:movie_native_sample"), events);
		assertTrue(ad.isPrepared());
		assertEquals("6019", ad.getAdInfo().getAdNetworkKey());
		assertTrue(logged("fill adId:movie_native_sample"));
	}

	@Test
	public void loadPassesFailedAndTimedOutNetworksOn() throws Exception {
		// The 6019 entry with no fill is passed over without waiting, and 6018 answers.
		adWith(NO_FILL_6019, OK_6018).load();
		runUntil(1);
		assertEquals(List.of("finish:6018:unit"), events);

		events.clear();
		AdfurikunMovieNativeAd ad = adWith(SILENT_6019, OK_6018);
		ad.load();
		runUntil(1);
		assertEquals(List.of("finish:6018:unit"), events);
		// The silent 6019 is logged as a 1 second timeout with code 0 before 6018 is taken.
		assertTrue(logged("load error adId:unit adnw:6019 code:0 1sec timeout"));
	}

	@Test
	public void noNetworkReadyIsNoAd() throws Exception {
		AdfurikunMovieNativeAd ad = adWith(SILENT_6019, SILENT_6018);
		ad.load();
		runUntil(1);
		assertEquals(List.of("error:NO_AD"), events);
		// The log lists both networks in the order they were asked.
		assertTrue(logged("no fill adId:unit asked:[6019, 6018]"));
		assertFalse(ad.isPrepared());

		// Settings without networks end the load too, so the next load runs again
		AdfurikunMovieNativeAd empty = adWith();
		empty.load();
		runUntil(2);
		empty.load();
		runUntil(3);
		// Neither load of the empty unit is turned away as LOADING, which shows the first load
		// really ended.
		assertEquals(List.of("error:NO_AD", "error:NO_AD", "error:NO_AD"), events);
	}

	@Test
	public void unreadableSettingsAreRetried() throws Exception {
		File dir = tmp.newFolder();
		AdfurikunSdk.setSettingsBaseUrl(dir.toURI().toString());
		AdfurikunMovieNativeAd ad = newAd("late");
		ad.load();
		// Only idle, never idleFor, is used here, so the clock does not advance; the retry cannot
		// have run when the file is written just after the log text appears.
		for (int i = 0; i < 1000 && !logged("配信情報がありません"); i++) {
			Thread.sleep(5);
			shadowOf(getMainLooper()).idle();
		}
		// The file turns up before the retry
		Files.writeString(new File(dir, "late.json").toPath(), "{\"ad_networks\":[" + OK_6019 + "]}");
		runUntil(1);
		assertEquals(List.of("finish:6019:late"), events);

		// Never readable: after the retries the load ends as no ad
		newAd("missing").load();
		runUntil(2);
		// Index 1, because the late ad's finish is entry 0.
		assertEquals("error:NO_AD", events.get(1));
	}

	@Test
	public void playShowsTheAdOnce() throws Exception {
		AdfurikunMovieNativeAd ad = loadedSample();
		// With auto centre alignment, the shown network view is laid out with CENTER gravity
		// inside the player.
		ad.setIsAutoCenterAlign(true);
		ad.play();
		ViewGroup player = (ViewGroup) ad.getNativeAdView();
		View shown = player.getChildAt(0);
		assertTrue(shown instanceof PublisherAdView);
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) shown.getLayoutParams()).gravity);
		// The 6019 view reports start and end within the play call, with isVideoAd false.
		assertEquals(List.of("finish:6019:movie_native_sample", "start:6019", "end:6019:false"), events.subList(0, 3));
		// Playing uses up the loaded ad, so isPrepared turns false and a second play fails with a
		// null key.
		assertFalse(ad.isPrepared());

		ad.play();
		assertEquals("fail:null:PLAYER_ITEM_PLAY_FAILURE", events.get(3));

		// A Five ad plays its movie in the player, with custom parameters
		events.clear();
		AdfurikunMovieNativeAd five = adWith(OK_6018);
		five.load();
		runUntil(1);
		Map<String, String> params = new HashMap<>();
		params.put("user", "u1");
		five.play(params);
		// The 6018 movie reports only after the looper runs, and its end carries isVideoAd true.
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("finish:6018:unit", "start:6018", "end:6018:true"), events);
		assertTrue(logged("unit: play 6018 customParams:{user=u1}"));
		assertEquals("Movie of slot s1", ((ViewGroup) five.getNativeAdView()).getChildAt(0).getContentDescription());
	}

	@Test
	public void placementOnTheActivity() {
		AdfurikunMovieNativeAd ad = newAd("a");
		AdfurikunMovieNativeAd other = newAd("b");
		ad.overlayOnActivity();
		ad.overlayOnActivity();
		other.overlayOnActivity(5, 6);
		// All overlays share one root view, found by this tag.
		ViewGroup root = activity.getWindow().getDecorView().findViewWithTag("AdfurikunMoiveNativeAdViewRoot");
		// An ad of the same id under another tag gets a layout of its own
		new AdfurikunMovieNativeAd(activity, "a", 320, 180, "1").overlayOnActivity();
		// The root has three layouts: one for a, overlaid twice, one for b and one for the second
		// a. A repeated overlay therefore adds nothing.
		assertEquals(3, root.getChildCount());
		// The first a's layout carries _0 after its id, and the ad's player view sits directly
		// inside it.
		View layout = root.findViewWithTag("AdfurikunMoiveNativeAdView_a_0");
		assertSame(ad.getNativeAdView().getParent(), layout);

		// move sets the layout's left and top margins.
		ad.move(10, 20);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);

		// changeAdSize resizes both the layout and the player view inside it.
		ad.changeAdSize(200, 100);
		assertEquals(200, lp.width);
		assertEquals(100, ad.getNativeAdView().getLayoutParams().height);

		// With the ad now 200x100, horizontal 1 gives (1000 - 200) / 2 = 400 and vertical 2 gives
		// 800 - 100 = 700.
		ad.setGravity(1, 2, 1000f, 800f);
		lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(400, lp.leftMargin);
		assertEquals(700, lp.topMargin);

		int windowWidth = activity.getWindow().getDecorView().getWidth();
		// fitWidth stretches the ad to the window width and keeps the 200:100 ratio, so the height
		// is half the width; 2 places it at the bottom, with top margin 1000 minus that height.
		ad.fitWidth(2, 1000f);
		lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(windowWidth, lp.width);
		assertEquals(windowWidth / 2, lp.height);
		assertEquals(1000 - windowWidth / 2, lp.topMargin);
	}

	@Test
	public void pauseResumeAndRemove() throws Exception {
		AdfurikunMovieNativeAd ad = loadedSample();
		ad.overlayOnActivity();
		ad.play();
		ShadowLog.clear();
		controller.pause();
		// Pausing the activity reaches the 6019 worker through the ad, while resume is called on
		// the ad directly.
		assertTrue(logged("NativeAdWorker_6019: pause"));
		ad.resume();
		assertTrue(logged("NativeAdWorker_6019: resume"));

		ViewGroup player = (ViewGroup) ad.getNativeAdView();
		// releaseNativeAdView empties the player but keeps it, while remove then drops both the
		// view and its layout from the activity.
		ad.releaseNativeAdView();
		assertEquals(0, player.getChildCount());
		assertSame(player, ad.getNativeAdView());

		ad.remove();
		assertNull(ad.getNativeAdView());
		assertNull(activity.getWindow().getDecorView().findViewWithTag("AdfurikunMoiveNativeAdView_movie_native_sample_0"));
		ShadowLog.clear();
		controller.resume();
		// After remove, resuming the activity makes the ad log nothing.
		assertFalse(logged("onResume"));
	}

	@Test
	public void dfpWorkerDestroysItsViewOnAnotherPreload() {
		NativeAdWorker_6019 worker = new NativeAdWorker_6019();
		Bundle options = new Bundle();
		options.putString("ad_unit_id", "/1/native");
		worker.init(activity, options);
		worker.preload();
		PublisherAdView first = worker.getNativeAdView();
		worker.preload();
		// The first view's listener is gone after the second preload, which shows that view was
		// destroyed.
		assertNull(first.getAdListener());
	}

	@Test
	public void customEventExtrasReachTheDfpRequest() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("campaign", "summer");
		// The sample's Five network is set up ahead of the load, so Five is initialised
		AdfurikunMovieNativeAd ad = newAd("movie_native_sample");
		ad.addCustomEventExtras(extras);
		ad.load();
		runUntil(1);
		// Reaches the worker held by the ad info and its private request builder, then builds a
		// request to read the extras given to the custom event adapter.
		Field worker = AdfurikunMovieNativeAdInfo.class.getDeclaredField("worker");
		worker.setAccessible(true);
		Field builder = NativeAdWorker_6019.class.getDeclaredField("requestBuilder");
		builder.setAccessible(true);
		PublisherAdRequest request = ((PublisherAdRequest.Builder) builder.get(worker.get(ad.getAdInfo()))).build();
		assertEquals(extras, request.getCustomEventExtrasBundle(DfpFiveCustomEventAdapter.class));
	}
}
