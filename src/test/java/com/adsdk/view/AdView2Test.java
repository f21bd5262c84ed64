/*
 * Robolectric tests drive AdView2 through its modes and through a movie's life. Each test builds
 * an AdConfig with movie(), attaches the view with show() or starts it with play(), and then
 * advances the main looper or waits on the play-time timer. It then checks which parts are visible
 * and which callbacks were recorded. The listener is a dynamic proxy, so every callback lands in
 * one list. assertEvents() compares that list in order and empties it, so a test can check its
 * events in stages.
 */
package com.adsdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AdView2Test {
	/**
	 * The shadow media player knows MOVIE from setUp. STORE is a Play Store page link that the
	 * cards turn into a market: intent.
	 */
	static final String MOVIE = "https://ads.example/movie.mp4";
	static final String END = "https://ads.example/end.html";
	static final String PRIVACY = "https://ads.example/privacy.html";
	static final String CLICK = "https://ads.example/offer";
	static final String STORE = "https://play.google.com/store/apps/details?id=x";

	Activity activity;
	FrameLayout root;
	AdView2 view;
	final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		// MOVIE is registered as a 3000 ms clip with no preparation delay, which is why
		// runFor(3000) plays a movie to its end in the tests below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(3000, 0));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		// The root is the content view, so changing its visibility moves an attached ad on and off
		// screen.
		activity.setContentView(root);
	}

	@After
	public void tearDown() {
		// Views a test left configured are released here so nothing keeps running into the next
		// test.
		if (view != null && view.config != null) view.release();
	}

	/** A full-screen movie ad with every part; show times in seconds. */
	AdConfig movie(int skipTime, int barTime, int ctaTime, String clickUrl) {
		AdConfig c = new AdConfig();
		c.setWidth(300);
		c.setHeight(250);
		c.setMovieUrl(MOVIE);
		c.setEndCardUrl(END);
		c.setPrivacyUrl(PRIVACY);
		c.setSoundButtonEnabled(true);
		c.setSkip(new SkipConfig("Skip", new ColorDrawable(Color.WHITE), skipTime));
		c.setProgressBar(new ProgressBarConfig(true, barTime, ProgressBarConfig.Position.LEFT_TOP, true));
		c.setClickableCard(new ClickableCardConfig(true, clickUrl, "Install", ClickableCardConfig.Position.LEFT_TOP, ctaTime));
		return c;
	}

	AdView2 show(AdConfig c) {
		// For example, onFinish(true) is recorded as "finish:true" and a no-argument onStart as
		// "start". Lowercasing is why onSoundChange reads "soundchange".
		view = new AdView2(activity, c);
		// Each callback is kept as its name less "on", with its first argument.
		view.setAdViewListener((AdViewListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AdViewListener.class},
				(p, m, a) -> events.add(m.getName().substring(2).toLowerCase() + (a == null ? "" : ":" + a[0]))));
		root.addView(view);
		idle();
		return view;
	}

	AdView2 play(AdConfig c) {
		// A shown view does not play until togglePlayback is called.
		show(c).togglePlayback();
		idle();
		return view;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The player's clock and the native ad's ticker run on the main looper. */
	static void runFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The play time ticks on a real timer thread. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// This polls up to 100 times at 50 ms, about five seconds. It runs the main looper after
		// each sleep so work posted there takes effect. The final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The shadow web view loads nothing: its client hears of the page here. */
	static WebViewClient pageLoaded(CardWebView page) {
		// Calling onPageFinished with the last loaded URL makes the view act as if that page just
		// finished. The client is returned so a test can feed it link clicks.
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return client;
	}

	boolean playing() {
		return view.movieView.player.isPlaying();
	}

	/** A card's button, known by its click listener. */
	static View button(AdCardView card, Class<?> listener) {
		// This returns the first child whose listener is of that class, or null, which lets tests
		// assert that a card has no such button.
		for (int i = 0; i < card.getChildCount(); i++) {
			if (listener.isInstance(shadowOf(card.getChildAt(i)).getOnClickListener())) return card.getChildAt(i);
		}
		return null;
	}

	/** The skip button and CTA are private to the view: found among its children. */
	<T extends View> T part(Class<T> type) {
		for (int i = 0; i < view.getChildCount(); i++) {
			if (type.isInstance(view.getChildAt(i))) return type.cast(view.getChildAt(i));
		}
		return null;
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	void offline() {
		// With no active network the device counts as offline for the view.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	void assertEvents(String... expected) {
		// Comparing the whole list checks order and that nothing extra fired. Clearing it means
		// the next check covers only newer events.
		assertEquals(Arrays.asList(expected), events);
		events.clear();
	}

	@Test
	public void buildsThePartsOfEachMode() {
		// A full-screen movie builds every part, has a black background and gets no handler.
		show(movie(0, 0, 0, CLICK));
		assertNotNull(view.movieView);
		assertNotNull(view.privacyCardView);
		assertNotNull(view.soundButton);
		assertNotNull(button(view.endCardView, CloseClickListener.class));
		assertNotNull(button(view.endCardView, PrivacyClickListener.class));
		assertTrue(shown(view.progressBar));
		assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
		assertNull(view.handler);
		view.release();

		// A NATIVE_AD gets a handler, and its end card has no close button.
		AdConfig nativeAd = movie(0, 0, 0, CLICK);
		nativeAd.setAdType(AdConfig.AdType.NATIVE_AD);
		show(nativeAd);
		assertNotNull(view.handler);
		assertNull(button(view.endCardView, CloseClickListener.class));
		view.release();

		// The flex native ad has a transparent background and its first child at half opacity.
		AdConfig flex = movie(0, 0, 0, CLICK);
		flex.setAdType(AdConfig.AdType.NATIVE_AD_FLEX);
		show(flex);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(0.5f, view.getChildAt(0).getAlpha(), 0f);
		view.release();

		// HTML content replaces the movie, progress bar and sound button with an HTML view, and
		// its end card has no privacy button.
		AdConfig html = movie(0, 0, 0, CLICK);
		html.setContentType(AdConfig.ContentType.HTML);
		show(html);
		assertNull(view.movieView);
		assertNull(view.progressBar);
		assertNull(view.soundButton);
		assertNotNull(view.htmlView);
		assertNull(button(view.endCardView, PrivacyClickListener.class));
		view.release();

		// An HTML native ad has no end card at all.
		html.setAdType(AdConfig.AdType.NATIVE_AD);
		show(html);
		assertNull(view.endCardView);
		view.release();

		// An end-card-only ad goes straight to the end card on toggle. It reports start and then
		// finish:false, since no movie played.
		AdConfig endOnly = movie(0, 0, 0, CLICK);
		endOnly.setEndCardOnly(true);
		show(endOnly).togglePlayback();
		assertNull(view.movieView);
		assertTrue(shown(view.endCardView));
		assertEquals(END, shadowOf(view.endCardView.webView).getLastLoadedUrl());
		assertEvents("start", "finish:false");
	}

	@Test
	public void playTimeShowsThePartsAndTheEndFinishes() throws Exception {
		// The skip button and bar show after 1 s of play time and the CTA after 2 s, so at the
		// first wait the CTA is still hidden.
		play(movie(1, 1, 2, CLICK));
		assertFalse(shown(part(SkipButton.class)) || shown(view.progressBar));
		waitFor(() -> shown(part(SkipButton.class)));
		assertTrue(shown(view.progressBar));
		assertFalse(shown(part(CtaView.class)));
		// The bar counts down: its progress is the max less the play time.
		assertEquals(view.progressBar.getMax() - view.getPlayTime(), view.progressBar.getProgress());
		// A click counts only once the CTA shows.
		part(CtaView.class).performClick();
		waitFor(() -> shown(part(CtaView.class)));
		// 3000 ms of looper time plays the 3 s clip out. The end card replaces the movie, and the
		// early CTA click left no event.
		runFor(3000);
		assertEvents("start", "finish:true");
		assertTrue(shown(view.endCardView));
		assertFalse(shown(view.movieView));
	}

	@Test
	public void pauseAndResumeAreInvertedAndAUserPauseWaitsForToggle() {
		AdConfig c = movie(0, 0, 0, CLICK);
		c.setAdType(AdConfig.AdType.NATIVE_AD);
		// The root starts invisible, so the native movie is in PLAY state before it is on screen.
		root.setVisibility(View.INVISIBLE);
		play(c);
		assertEquals(AdView2.ViewState.PLAY, view.state);
		// The native ad's ticker starts it once on screen, pauses it off screen and resumes it back on.
		root.setVisibility(View.VISIBLE);
		runFor(1000);
		assertTrue(playing());
		root.setVisibility(View.INVISIBLE);
		runFor(1000);
		assertFalse(playing());
		root.setVisibility(View.VISIBLE);
		runFor(1000);
		assertTrue(playing());
		// pauseWithResult reports true here, and the following pause() leaves the movie playing.
		// The event list records a pause and then a resume for these two calls.
		assertTrue(view.pauseWithResult());
		view.pause();
		assertTrue(playing());

		// After resume(), pauseWithResult reports false, and neither pause() nor a second of ticks
		// starts the movie again; only togglePlayback does.
		view.resume();
		assertFalse(view.pauseWithResult());
		view.pause();
		runFor(1000);
		assertFalse(playing());
		view.togglePlayback();
		assertTrue(playing());
		assertEvents("start", "pause", "resume", "pause", "resume", "pause", "resume");
		// An app pauses, then releases: a tick still due does nothing.
		view.resume();
		view.release();
		runFor(1000);
	}

	@Test
	public void skipShowsTheEndCardOrClosesOffline() {
		play(movie(0, 0, 0, CLICK));
		part(SkipButton.class).performClick();
		assertEvents("start", "skip");
		// With a progress-bar config, a skip shows the end card and no close event follows.
		assertTrue(shown(view.endCardView));
		view.release();

		// Without a progress-bar config a skip closes the view.
		AdConfig noBar = movie(0, 0, 0, CLICK);
		noBar.setProgressBar(null);
		play(noBar);
		part(SkipButton.class).performClick();
		assertEvents("start", "skip", "close:false");
		view.release();

		// Offline, a skip closes the view and detaches it even though an end card is configured.
		offline();
		play(movie(0, 0, 0, CLICK));
		part(SkipButton.class).performClick();
		assertEvents("start", "skip", "close:false");
		assertNull(view.getParent());
	}

	@Test
	public void replayHidesThePartsUntilTheirTimesAgain() throws Exception {
		// runFor(3000) plays the movie out before replay(). Replay hides every timed part and the
		// end card and waits for togglePlayback, which gives a second start event.
		play(movie(1, 1, 1, CLICK));
		runFor(3000);
		view.replay();
		assertFalse(shown(part(SkipButton.class)) || shown(view.progressBar) || shown(part(CtaView.class)) || shown(view.endCardView));
		assertTrue(shown(view.movieView));
		view.togglePlayback();
		waitFor(() -> shown(part(SkipButton.class)) && shown(view.progressBar) && shown(part(CtaView.class)));
		assertEvents("start", "finish:true", "replay", "start");
	}

	@Test
	public void clicksOpenTheClickableCardOrGoOutside() {
		// A CTA click opens the clickable card on CLICK and pauses the movie. A Store link from
		// that card launches the market: form of the same id, and closing the card resumes play.
		play(movie(0, 0, 0, CLICK));
		part(CtaView.class).performClick();
		assertTrue(shown(view.clickableCardView));
		assertEquals(CLICK, shadowOf(view.clickableCardView.webView).getLastLoadedUrl());
		assertFalse(playing());
		pageLoaded(view.clickableCardView.webView).shouldOverrideUrlLoading(view.clickableCardView.webView, STORE);
		assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
		button(view.clickableCardView, CloseClickListener.class).performClick();
		assertTrue(playing());
		assertFalse(shown(view.clickableCardView));
		assertEvents("start", "clicked:CLICKABLE_EVENT", "pause", "clicked:CLICKABLE_CARD", "resume");
		view.release();

		// Another valid URL opens outside, from the app's clickable views too.
		play(movie(0, 0, 0, "myapp://offer"));
		View appView = new View(activity);
		view.setClickableViews(new ArrayList<>(List.of(appView)));
		appView.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("myapp://offer", opened.getDataString());
		// Once unresolved intents fail, the CTA's open and the end card's Store link each end in a
		// failure event instead of a launch.
		shadowOf(activity.getApplication()).checkActivities(true);
		part(CtaView.class).performClick();
		pageLoaded(view.endCardView.webView).shouldOverrideUrlLoading(view.endCardView.webView, STORE);
		assertEvents("start", "clicked:CLICKABLE_EVENT", "clicked:CLICKABLE_EVENT", "failure:CLICKABLE_CARD_LOAD_ERROR",
				"clicked:END_CARD", "failure:PLAY_STORE_LOAD_ERROR");
	}

	@Test
	public void privacyCardOpensInItsWindowAndCloses() {
		play(movie(0, 0, 0, CLICK));
		runFor(3000);
		events.clear();
		button(view.endCardView, PrivacyClickListener.class).performClick();
		idle();
		AdCardView card = view.privacyCardView;
		// The privacy card is attached to the window but has no View parent, so it shows in a
		// window of its own. pauseWithResult reports false because the movie has already ended.
		assertTrue(card.isAttachedToWindow());
		assertFalse(card.getParent() instanceof View);
		assertTrue(shown(card));
		assertEquals(PRIVACY, shadowOf(card.webView).getLastLoadedUrl());
		assertFalse(view.pauseWithResult());
		// Closing hides the card with GONE and pauses its web view. Only the privacy click is
		// reported.
		button(card, CloseClickListener.class).performClick();
		assertEquals(View.GONE, card.getVisibility());
		assertTrue(shadowOf(card.webView).wasOnPauseCalled());
		assertEvents("clicked:PRIVACY_EVENT");
		view.release();

		// A native movie released with its privacy card open stays paused.
		AdConfig c = movie(0, 0, 0, CLICK);
		c.setAdType(AdConfig.AdType.NATIVE_AD);
		play(c);
		runFor(1000);
		button(view.endCardView, PrivacyClickListener.class).performClick();
		view.release();
		runFor(1000);
		assertEvents("start", "clicked:PRIVACY_EVENT", "pause");
	}

	@Test
	public void soundButtonTogglesSound() {
		// Sound starts off. A click turns it on, selects the button and is reported.
		// setSoundState(false) updates both but sends no event.
		show(movie(0, 0, 0, CLICK));
		assertFalse(view.soundButton.isSelected());
		view.soundButton.performClick();
		assertTrue(view.movieView.isSoundOn());
		assertTrue(view.soundButton.isSelected());
		view.setSoundState(false);
		assertFalse(view.movieView.isSoundOn());
		assertFalse(view.soundButton.isSelected());
		assertEvents("soundchange:true");
	}

	@Test
	public void closeAfterTheEndOrWithoutEndCard() {
		// After the movie ends, the end card's close button detaches the view and reports
		// close:true.
		play(movie(0, 0, 0, CLICK));
		runFor(3000);
		button(view.endCardView, CloseClickListener.class).performClick();
		assertNull(view.getParent());
		assertEvents("start", "finish:true", "close:true");
		view.release();

		// With no end card URL, the end of the movie closes the view on its own with the same
		// events.
		AdConfig c = movie(0, 0, 0, CLICK);
		c.setEndCardUrl(null);
		play(c);
		runFor(3000);
		assertNull(view.getParent());
		assertEvents("start", "finish:true", "close:true");
	}

	@Test
	public void sizeChangesAndRelease() {
		show(movie(0, 0, 0, CLICK));
		view.updateSize(200, 100);
		// A zero width leaves the earlier 200 x 100 size in place.
		view.updateSize(0, 50);
		assertEquals(200, view.getLayoutParams().width);
		assertEquals(100, view.endCardView.getLayoutParams().height);
		assertEquals(200, view.movieView.getLayoutParams().width);
		// The CTA takes half of the width the skip button leaves. For a 200 px view and a 40 px
		// button that is (200 - 40) / 2 = 80.
		assertEquals((200 - part(SkipButton.class).getButtonWidth()) / 2, part(CtaView.class).getLayoutParams().width);
		view.relayout(320, 180);
		assertEquals(180, view.clickableCardView.getLayoutParams().height);

		view.togglePlayback();
		idle();
		// The end card is kept before release so its web view can be checked for destroy
		// afterwards.
		AdCardView endCard = view.endCardView;
		view.release();
		assertEquals(0, view.getChildCount());
		assertNull(view.movieView);
		assertTrue(shadowOf(endCard.webView).wasDestroyCalled());
	}

	@Test
	public void htmlAdPlaysPausesAndFinishesFromItsPage() {
		AdConfig c = movie(0, 0, 0, CLICK);
		c.setContentType(AdConfig.ContentType.HTML);
		c.setHtml("<p>ad</p>");
		play(c);
		ShadowWebView page = shadowOf(view.htmlView.webView);
		// The page is loaded as data with a base URL, from the config's HTML.
		assertEquals("<p>ad</p>", page.getLastLoadDataWithBaseURL().data);
		// resume() pauses the page's web view. The events still read pause and then resume for the
		// two calls.
		view.resume();
		assertTrue(page.wasOnPauseCalled());
		view.pause();
		WebViewClient client = pageLoaded(view.htmlView.webView);
		// A link from the page opens outside and reports PLAYABLE. FINISH_URL instead finishes the
		// ad and shows the end card.
		client.shouldOverrideUrlLoading(view.htmlView.webView, CLICK);
		assertEquals(CLICK, shadowOf(activity).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(view.htmlView.webView, HtmlAdView.FINISH_URL);
		assertTrue(shown(view.endCardView));
		assertEvents("start", "pause", "resume", "clicked:PLAYABLE", "finish:true");
	}

	@Test
	public void failuresReachOnFailure() {
		AdConfig c = movie(0, 0, 0, CLICK);
		// The malformed end card URL is reported as soon as the view is built, before start. The
		// bad privacy URL is reported only when its button is clicked.
		c.setEndCardUrl("not a url");
		c.setPrivacyUrl("privacy");
		play(c);
		part(CtaView.class).performClick();
		AdCardView card = view.clickableCardView;
		// A page error on the clickable card reports a load error, and closing the card afterwards
		// still resumes play.
		shadowOf(card.webView).getWebViewClient().onReceivedError(card.webView, -2, "offline", CLICK);
		button(card, CloseClickListener.class).performClick();
		part(SkipButton.class).performClick();
		button(view.endCardView, PrivacyClickListener.class).performClick();
		assertEvents("failure:END_CARD_INVALID_URL", "start", "clicked:CLICKABLE_EVENT", "pause",
				"failure:CLICKABLE_CARD_LOAD_ERROR", "resume", "skip", "clicked:PRIVACY_EVENT", "failure:PRIVACY_CARD_INVALID_URL");
		view.release();

		play(movie(0, 0, 0, CLICK));
		// A player error is reported as MOVIE_PLAYER_ERROR, and a later end card page error as
		// END_CARD_LOAD_ERROR.
		shadowOf(view.movieView.player).invokeErrorListener(1, -1004);
		AdCardView end = view.endCardView;
		shadowOf(end.webView).getWebViewClient().onReceivedError(end.webView, -2, "offline", END);
		assertEvents("start", "failure:MOVIE_PLAYER_ERROR", "failure:END_CARD_LOAD_ERROR");
	}
}
