/*
 * Tests four ad wrappers: the high native ad, the banner, the native banner and the lower native
 * ad. They share one proxy listener that logs each callback's name to heard. Loads are answered on
 * the main looper, so the looper is idled after each one. The built views are then checked by
 * child id for heights scaled to the requested size, and clicks through registered views show
 * which callbacks fire. The tests also check that release drops the loaded ad and its view, so
 * later clicks are not heard.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdIconView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FBWrappersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Calls the proxy below gets for methods declared on Object are run on the test instance
	 * itself; every other call adds its name to heard and returns null either way.
	 */
	private final List<String> heard = new ArrayList<>();
	// Every wrapper's ad and media listener: names each callback it hears
	private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {FBHighNativeAdListener.class, FBHighMediaViewListener.class,
					FBLowerNativeAdListener.class, FBLowerMediaViewListener.class},
			(proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(this, args)
					: heard.add(method.getName()) ? null : null);

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int height(View parent, int id) {
		return parent.findViewById(id).getLayoutParams().height;
	}

	@Test
	public void highNativeAdLoadsSetsUpResizesRegistersAndReleases() {
		FBHighNativeAd ad = new FBHighNativeAd();
		ad.setNativeAdListener((FBHighNativeAdListener) listener);
		ad.setMediaViewListener((FBHighMediaViewListener) listener);
		ad.load(activity, "p7");
		// setup before the load is answered builds nothing, so getNativeAdView stays null.
		ad.setup(activity, 1280, 720);
		assertNull(ad.getNativeAdView());
		idle();
		assertTrue(ad.isLoaded());
		assertTrue(ad.isVideoAd());
		View extra = new View(activity);
		// The extra views passed to setup are made clickable too; clicking extra is the first
		// onAdClicked.
		ad.setup(activity, 1280, 720, new ArrayList<>(List.of(extra)));
		idle();
		View view = ad.getNativeAdView();
		// 1280x720: a 144 px bar, a 115 px icon, an 80 px AdChoices badge
		assertEquals(144, height(view, 107));
		assertEquals(115, height(view, 102));
		assertEquals(80, height(view, 105));
		assertEquals("Open p7", ((TextView) view.findViewById(106)).getText().toString());
		ad.changeNativeAdViewSize(720, 720);
		// The bar scales with width: at 1280 wide it is 144 px, and 144 × 720 / 1280 = 81 at 720
		// wide.
		assertEquals(81, height(view, 107));
		ad.changeMediaViewSize(640, 360);
		assertEquals(360, ((ViewGroup) ad.getMediaView()).getChildAt(0).getLayoutParams().height);
		extra.performClick();

		ImageView icon = new ImageView(activity);
		View button = new View(activity);
		// Registering with an icon view fills it with a drawable and makes the listed button
		// clickable; registering again without them still makes the ad view clickable.
		ad.registerViewForInteraction(view, ad.getMediaView(), icon, List.of(button));
		assertNotNull(icon.getDrawable());
		button.performClick();
		ad.registerViewForInteraction(view, ad.getMediaView());
		view.performClick();
		assertEquals(List.of("onAdLoaded", "onMediaDownloaded", "onPlay", "onComplete", "onLoggingImpression",
				"onAdClicked", "onAdClicked", "onAdClicked"), heard);
		// The layout can be built again
		ad.setup(activity, 1280, 720);
		assertNotSame(view, ad.getNativeAdView());

		// After release, a click on the earlier view adds nothing, so heard stays at eight
		// entries.
		ad.release();
		view.performClick();
		assertFalse(ad.isLoaded());
		assertNull(ad.getNativeAdView());
		assertEquals(8, heard.size());
	}

	@Test
	public void bannerAndNativeBannerLoadShowAndRelease() {
		FBHighBannerAd banner = new FBHighBannerAd();
		banner.setNativeAdListener((FBHighNativeAdListener) listener);
		banner.load(activity, "b8");
		idle();
		// The banner is the first child of the container view returned by getBannerAdView.
		assertSame(banner.getBannerAd(), ((ViewGroup) banner.getBannerAdView()).getChildAt(0));
		banner.getBannerAd().getChildAt(0).performClick();
		// A reload takes the old container off the host's layout
		FrameLayout page = new FrameLayout(activity);
		page.addView(banner.getBannerAdView());
		banner.load(activity, "b8");
		assertEquals(0, page.getChildCount());
		banner.release();
		assertNull(banner.getBannerAdView());

		FBHighNativeBannerAd nativeBanner = new FBHighNativeBannerAd();
		nativeBanner.setNativeAdListener((FBHighNativeAdListener) listener);
		nativeBanner.load(activity, "n8");
		idle();
		assertTrue(nativeBanner.isLoaded());
		nativeBanner.setup(activity);
		ViewGroup view = (ViewGroup) nativeBanner.getNativeBannerAdView();
		// changeNativeAdViewSize keeps a single child and sets the view's width to 600.
		nativeBanner.changeNativeAdViewSize(activity, 600, 200);
		assertEquals(1, view.getChildCount());
		assertEquals(600, view.getLayoutParams().width);
		View host = new View(activity);
		View button = new View(activity);
		nativeBanner.registerViewForInteraction(host, new AdIconView(activity), List.of(button));
		button.performClick();
		nativeBanner.registerViewForInteraction(host, new AdIconView(activity));
		// The native banner hears its impression only after the looper runs, so it is logged after
		// both clicks.
		host.performClick();
		idle();
		nativeBanner.release();
		assertFalse(nativeBanner.isLoaded());
		// A load answered after release is dropped
		nativeBanner.load(activity, "n9");
		nativeBanner.release();
		idle();
		// Nothing is added after the banner's first three entries and the native banner's five, so
		// the reload at b8 and the load at n9 both go unheard.
		assertFalse(nativeBanner.isLoaded());
		assertEquals(List.of("onAdLoaded", "onLoggingImpression", "onAdClicked",
				"onAdLoaded", "onMediaDownloaded", "onAdClicked", "onAdClicked", "onLoggingImpression"), heard);
	}

	@Test
	public void lowerNativeAdLoadsSetsUpResizesAndReleases() {
		FBLowerNativeAd ad = new FBLowerNativeAd();
		ad.load(activity, "l8");
		// Listeners set after the load still hear it
		ad.setNativeAdListener((FBLowerNativeAdListener) listener);
		ad.setMediaViewListener((FBLowerMediaViewListener) listener);
		idle();
		assertTrue(ad.isLoaded());
		// A null list of extra views is accepted.
		ad.setup(activity, 320, 180, null);
		idle();
		View view = ad.getNativeAdView();
		// 320x180: a 36 px bar, a 28 px icon, 144 px of media
		assertEquals(36, height(view, 107));
		assertEquals(28, height(view, 102));
		assertEquals(144, ad.getMediaView().getLayoutParams().height);
		assertEquals("Advertiser of l8", ((TextView) view.findViewById(103)).getText().toString());
		ad.changeMediaViewSize(200, 100);
		assertEquals(100, ad.getMediaView().getLayoutParams().height);
		// Clicking child 106 gives the first onAdClicked; after registerViewForInteraction, a
		// click on the whole view gives the second.
		view.findViewById(106).performClick();
		ad.registerViewForInteraction(view);
		view.performClick();
		// The layout can be built again
		ad.setup(activity, 320, 180, null);
		assertNotSame(view, ad.getNativeAdView());
		ad.release();
		// The old view is not heard after release.
		view.performClick();
		assertNull(ad.getNativeAdView());
		assertEquals(List.of("onAdLoaded", "onPlay", "onComplete", "onLoggingImpression", "onAdClicked",
				"onAdClicked"), heard);
	}

	@Test
	public void emptyPlacementIsAnErrorAndLeavesNothingToShow() {
		FBHighNativeAd high = new FBHighNativeAd();
		FBHighBannerAd banner = new FBHighBannerAd();
		FBHighNativeBannerAd nativeBanner = new FBHighNativeBannerAd();
		FBLowerNativeAd lower = new FBLowerNativeAd();
		high.setNativeAdListener((FBHighNativeAdListener) listener);
		banner.setNativeAdListener((FBHighNativeAdListener) listener);
		nativeBanner.setNativeAdListener((FBHighNativeAdListener) listener);
		lower.setNativeAdListener((FBLowerNativeAdListener) listener);
		// An empty placement id makes each wrapper report onError once after the looper runs, and
		// setup then builds no view for any of them.
		high.load(activity, "");
		banner.load(activity, "");
		nativeBanner.load(activity, "");
		lower.load(activity, "");
		idle();
		high.setup(activity, 320, 180);
		nativeBanner.setup(activity);
		lower.setup(activity, 320, 180, null);
		assertFalse(high.isLoaded() || nativeBanner.isLoaded() || lower.isLoaded());
		assertNull(high.getNativeAdView());
		assertNull(nativeBanner.getNativeBannerAdView());
		assertNull(lower.getNativeAdView());
		assertEquals(List.of("onError", "onError", "onError", "onError"), heard);
	}
}
