/*
 * Tests LightAdWorker_6019, which loads an Ad Manager PublisherAdView for an ad_unit_id and
 * reports through LightWorkerEvents. The banner is 320x50 for a native worker and 300x250 once
 * mIsNativeAd is off. worker() builds a worker from a Bundle that may leave ad_unit_id out, and
 * bannerText reads the banner's first child TextView. The tests cover reporting success once,
 * counting an opened ad as one click, replacing and destroying the banner, adding Five
 * custom-event extras to the request, and mapping AdMob error codes. request() reads the private
 * requestBuilder by reflection to see the request the worker actually loads with.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LightAdWorker6019Test {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private final LightWorkerEvents events = new LightWorkerEvents();

	private LightAdWorker_6019 worker(String adUnitId) {
		LightAdWorker_6019 worker = new LightAdWorker_6019();
		Bundle options = new Bundle();
		if (adUnitId != null) {
			options.putString("ad_unit_id", adUnitId);
		}
		worker.init(activity, options);
		worker.setWorkerListener(events);
		return worker;
	}

	private static String bannerText(LightAdWorker_6019 worker) {
		// Assumes the worker's view is a PublisherAdView whose first child is a TextView holding
		// the ad text.
		return ((TextView) ((PublisherAdView) worker.getAdView()).getChildAt(0)).getText().toString();
	}

	@Test
	public void loadsBannerReportsSuccessOnceAndOpenAsClick() {
		LightAdWorker_6019 worker = worker("unit19");
		worker.preload();
		assertFalse(worker.isPrepared());
		looper.idle();
		assertTrue(worker.isPrepared());
		assertEquals("Ad 320x50 for unit unit19", bannerText(worker));
		// Calling onAdLoaded by hand after the load adds no second success line.
		worker.getAdMobListener().onAdLoaded();
		// The SDK reports clicked, opened and closed: one click
		((PublisherAdView) worker.getAdView()).getChildAt(0).performClick();
		assertEquals(List.of("success AdfurikunNativeAdInfo unit19", "click 6019"), events.log);
		// Another preload destroys the banner it replaces
		PublisherAdView first = (PublisherAdView) worker.getAdView();
		worker.preload();
		// The replaced banner is destroyed, and its listener is cleared to null.
		assertNull(first.getAdListener());

		worker.destroy();
		assertNull(worker.getAdView());
		worker.preload();
		looper.idle();
		// After destroy, a further preload and idle add nothing, so the log keeps its two lines.
		assertEquals(2, events.log.size());
	}

	@Test
	public void rectangleAndCustomEventExtras() throws Exception {
		LightAdWorker_6019 worker = worker("unit19r");
		worker.mIsNativeAd = false;
		Bundle extras = new Bundle();
		extras.putString("slot_id", "five19");
		// Extras go only with a value and once Five is set up (it keeps its set-up for the process)
		Field five = FiveAd.class.getDeclaredField("config");
		five.setAccessible(true);
		// With Five's set-up cleared, the first preload carries extras while Five is not set up.
		five.set(null, null);
		worker.setAddCustomEventsBundle(extras);
		worker.preload();
		FiveAd.initialize(activity, new FiveAdConfig("app19"));
		worker.setAddCustomEventsBundle(new Bundle());
		worker.preload();
		// This is the request from the preload with an empty bundle: no extras are attached even
		// though Five is now set up.
		assertNull(request(worker).getCustomEventExtrasBundle(DfpFiveCustomEventAdapter.class));
		worker.setAddCustomEventsBundle(extras);
		worker.preload();
		looper.idle();
		// Only with a non-empty bundle and Five set up does the same bundle go into the request
		// under DfpFiveCustomEventAdapter.
		assertEquals(extras, request(worker).getCustomEventExtrasBundle(DfpFiveCustomEventAdapter.class));
		assertEquals("Ad 300x250 for unit unit19r", bannerText(worker));
		assertEquals(List.of("success AdfurikunRectangleAdInfo unit19r"), events.log);
	}

	// The request the worker loads with
	private static PublisherAdRequest request(LightAdWorker_6019 worker) throws Exception {
		// build() on the stored builder yields a request equal in content to the one the worker
		// sent.
		Field builder = LightAdWorker_6019.class.getDeclaredField("requestBuilder");
		builder.setAccessible(true);
		return ((PublisherAdRequest.Builder) builder.get(worker)).build();
	}

	@Test
	public void failures() {
		// No ad_unit_id: init fails and preload loads nothing
		LightAdWorker_6019 none = worker(null);
		none.preload();
		looper.idle();
		// Without a unit id, no banner view is ever created.
		assertNull(none.getAdView());
		// An empty unit gets no fill; each AdMob code maps to its type, with the raw code
		LightAdWorker_6019 worker = worker("");
		worker.preload();
		looper.idle();
		for (int code : new int[] {AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST,
				AdRequest.ERROR_CODE_NETWORK_ERROR, 99}) {
			worker.getAdMobListener().onAdFailedToLoad(code);
		}
		// Failures never mark the worker prepared.
		assertFalse(worker.isPrepared());
		// The first line is the no-fill from the load of the empty unit. Then internal error maps
		// to OTHER_ERROR, invalid request to INVALID_APP_ID and network error to NO_NETWORK. The
		// unknown code 99 falls back to NO_AD and keeps its raw value.
		assertEquals(List.of("fail 6019 NO_AD 3", "fail 6019 OTHER_ERROR 0", "fail 6019 INVALID_APP_ID 1",
				"fail 6019 NO_NETWORK 2", "fail 6019 NO_AD 99"), events.log);
	}
}
