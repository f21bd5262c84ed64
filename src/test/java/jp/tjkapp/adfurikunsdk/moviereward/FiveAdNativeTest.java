/*
 * Checks that the moviereward FiveAdNative wrapper passes its getters and actions through to a
 * loaded com.five_corp.ad.FiveAdNative. It also checks that, over null, a non-ad object or a Five
 * ad that never loaded, the wrapper answers with defaults and ignores actions. Loads, playback
 * events and image results reach the tests only when the main looper is drained, so each test
 * calls idle() before its assertions. A proxy listener records each callback's method name in
 * heard, and image callbacks are collected in images.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.five_corp.ad.CreativeType;
import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdListener;
import com.five_corp.ad.FiveAdState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiveAdNativeTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> heard = new ArrayList<>();
	private final List<Bitmap> images = new ArrayList<>();

	/**
	 * Runs every task queued on the main looper so far, so posted callbacks land before the checks
	 * that follow.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wrapsLoadedFiveAd() {
		// Five is set up for the process with an app id before the ad for slot9 is created and
		// loaded.
		FiveAd.initialize(activity, new FiveAdConfig("app9"));
		com.five_corp.ad.FiveAdNative five = new com.five_corp.ad.FiveAdNative(activity, "slot9");
		FiveAdListener listener = (FiveAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {FiveAdListener.class}, (p, m, a) -> heard.add(m.getName()) ? null : null);
		five.setListener(listener);
		five.loadAdAsync();
		// The load completes only here; before idle() the ad would still be unloaded.
		idle();

		FiveAdNative ad = new FiveAdNative(five);
		ad.setFiveAdTag("tag9");
		// One list comparison checks eleven getters by position; for example, the fourth entry,
		// "Movie ad in slot slot9", is getDescriptionText and the last, "tag9", is the tag set
		// just above.
		assertEquals(List.of(FiveAdState.LOADED, CreativeType.MOVIE, "Ad for slot slot9", "Movie ad in slot slot9",
				"Open slot9", 320, 180, listener, "slot9", "slot_id=slot9", "tag9"),
				List.of(ad.getState(), ad.getCreativeType(), ad.getAdTitle(), ad.getDescriptionText(), ad.getButtonText(),
						ad.getContentViewLogicalWidth(), ad.getContentViewLogicalHeight(), ad.getListener(), ad.getSlotId(),
						ad.getAdParameter(), ad.getFiveAdTag()));
		assertNotNull(ad.getVideoView());
		assertTrue(ad.getAdvertiserName().startsWith("Advertiser of app "));

		ad.loadIconImageAsync(images::add);
		ad.loadInformationIconImageAsync(images::add);
		ad.enableSound(false);
		assertFalse(ad.isSoundEnabled());
		View button = new View(activity);
		ad.registerViews(ad.getVideoView(), null, List.of(button));
		ad.replay();
		idle();
		button.performClick();
		// Images arrive in request order: the icon first at 64 pixels wide, then the information
		// icon at 16.
		assertEquals(64, images.get(0).getWidth());
		assertEquals(16, images.get(1).getWidth());
		// Two start and view-through pairs follow the replay notice, one pair for each play after
		// registerViews and replay, and the click comes last because it is performed after idle().
		assertEquals(List.of("onFiveAdLoad", "onFiveAdReplay", "onFiveAdStart", "onFiveAdViewThrough",
				"onFiveAdStart", "onFiveAdViewThrough", "onFiveAdClick"), heard);
	}

	@Test
	public void defaultsOverNothingAndOverAnUnloadedAd() {
		// The wrapper takes any Object, so null, a String and an unloaded Five ad all go through
		// the same checks.
		for (Object inner : new Object[] {null, "not an ad", new com.five_corp.ad.FiveAdNative(activity, "slot9")}) {
			FiveAdNative ad = new FiveAdNative(inner);
			assertEquals(FiveAdState.NOT_LOADED, ad.getState());
			assertEquals(CreativeType.NOT_LOADED, ad.getCreativeType());
			assertNull(ad.getVideoView());
			assertNull(ad.getListener());
			// Concatenation gives "" only if all six strings are empty; a null would show up as
			// "null".
			assertEquals("", ad.getAdTitle() + ad.getAdvertiserName() + ad.getDescriptionText() + ad.getButtonText()
					+ ad.getFiveAdTag() + ad.getAdParameter());
			// Width and height must add to zero.
			assertEquals(0, ad.getContentViewLogicalWidth() + ad.getContentViewLogicalHeight());
			ad.setFiveAdTag("tag");
			ad.registerViews(null, null, List.of());
			ad.replay();
			ad.loadIconImageAsync(images::add);
			idle();
		}
		// With no ad behind it, sound reports as off.
		assertFalse(new FiveAdNative(null).isSoundEnabled());
		// Only the unloaded ad answers the image request, with no image
		assertEquals(1, images.size());
		// The unloaded ad's answer is a null image, not an empty bitmap.
		assertNull(images.get(0));
	}
}
