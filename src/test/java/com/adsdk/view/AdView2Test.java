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

import java.io.IOException;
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
	static final String MOVIE = "https://ads.example/movie.mp4";
	static final String END = "https://ads.example/end.html";
	static final String PRIVACY = "https://ads.example/privacy.html";
	static final String CLICK = "https://ads.example/offer";

	Activity activity;
	FrameLayout root;
	AdView2 view;
	final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(3000, 0));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	@After
	public void tearDown() {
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
		view = new AdView2(activity, c);
		view.setAdViewListener(new Recorder());
		root.addView(view);
		idle();
		return view;
	}

	AdView2 play(AdConfig c) {
		show(c).togglePlayback();
		idle();
		return view;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ends the movie: the player's clock runs on the looper's. */
	static void playToEnd() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
	}

	/** The play time ticks on a real timer thread. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The shadow web view loads nothing: its client hears of the page here. */
	static WebViewClient pageLoaded(CardWebView page) {
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return client;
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
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	void assertEvents(String... expected) {
		assertEquals(Arrays.asList(expected), events);
		events.clear();
	}

	@Test
	public void buildsThePartsOfEachMode() {
		show(movie(0, 0, 0, CLICK));
		assertNotNull(view.movieView);
		assertNotNull(view.privacyCardView);
		assertNotNull(view.soundButton);
		assertNotNull(view.endCardView.closeButton);
		assertNotNull(view.endCardView.privacyButton);
		assertTrue(shown(view.progressBar));
		assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
		assertNull(view.handler);
		view.release();

		AdConfig nativeAd = movie(0, 0, 0, CLICK);
		nativeAd.setAdType(AdConfig.AdType.NATIVE_AD);
		show(nativeAd);
		assertNotNull(view.handler);
		assertNull(view.endCardView.closeButton);
		view.release();

		AdConfig flex = movie(0, 0, 0, CLICK);
		flex.setAdType(AdConfig.AdType.NATIVE_AD_FLEX);
		show(flex);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(0.5f, view.getChildAt(0).getAlpha(), 0f);
		view.release();

		AdConfig html = movie(0, 0, 0, CLICK);
		html.setContentType(AdConfig.ContentType.HTML);
		show(html);
		assertNull(view.movieView);
		assertNull(view.progressBar);
		assertNull(view.soundButton);
		assertNotNull(view.htmlView);
		assertNull(view.endCardView.privacyButton);
		view.release();

		html.setAdType(AdConfig.AdType.NATIVE_AD);
		show(html);
		assertNull(view.endCardView);
		view.release();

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
		play(movie(1, 1, 2, CLICK));
		assertEvents("start");
		assertFalse(shown(part(SkipButton.class)) || shown(view.progressBar));
		waitFor(() -> shown(part(SkipButton.class)));
		assertTrue(shown(view.progressBar));
		assertFalse(shown(part(CtaView.class)));
		assertEquals(view.progressBar.getMax() - view.getPlayTime(), view.progressBar.getProgress());
		waitFor(() -> shown(part(CtaView.class)));
		playToEnd();
		assertEvents("finish:true");
		assertTrue(shown(view.endCardView));
		assertFalse(shown(view.movieView));
	}

	@Test
	public void userPauseWaitsForToggle() {
		play(movie(0, 0, 0, CLICK));
		events.clear();
		assertTrue(view.pauseWithResult());
		assertFalse(view.movieView.player.isPlaying());
		view.pause();
		assertTrue(view.movieView.player.isPlaying());
		assertEvents("pause", "resume");

		view.resume();
		assertTrue(view.movieView.isPausedByUser());
		assertFalse(view.pauseWithResult());
		view.pause();
		assertFalse(view.movieView.player.isPlaying());
		view.togglePlayback();
		assertTrue(view.movieView.player.isPlaying());
		assertEvents("pause", "resume");
	}

	@Test
	public void nativeAdPlaysOnlyWhileOnScreen() {
		AdConfig c = movie(0, 0, 0, CLICK);
		c.setAdType(AdConfig.AdType.NATIVE_AD);
		root.setVisibility(View.INVISIBLE);
		play(c);
		assertEquals(AdView2.ViewState.PLAY, view.state);
		root.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEvents("start");
		root.setVisibility(View.INVISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		view.pause();
		assertFalse(view.movieView.player.isPlaying());
		root.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(view.movieView.player.isPlaying());
		assertEvents("pause", "resume");
	}

	@Test
	public void skipShowsTheEndCardOrClosesOffline() {
		play(movie(0, 0, 0, CLICK));
		part(SkipButton.class).performClick();
		assertEvents("start", "skip");
		assertTrue(shown(view.endCardView));
		view.release();

		offline();
		play(movie(0, 0, 0, CLICK));
		part(SkipButton.class).performClick();
		assertEvents("start", "skip", "close:false");
		assertNull(view.getParent());
	}

	@Test
	public void replayHidesThePartsUntilTheirTimesAgain() throws Exception {
		play(movie(1, 1, 1, CLICK));
		playToEnd();
		view.replay();
		assertFalse(shown(part(SkipButton.class)) || shown(view.progressBar) || shown(part(CtaView.class)) || shown(view.endCardView));
		assertTrue(shown(view.movieView));
		view.togglePlayback();
		waitFor(() -> shown(part(SkipButton.class)) && shown(view.progressBar) && shown(part(CtaView.class)));
		assertEvents("start", "finish:true", "replay", "start");
	}

	@Test
	public void ctaOpensTheClickableCardAndClosingResumes() {
		play(movie(0, 0, 0, CLICK));
		events.clear();
		part(CtaView.class).performClick();
		assertTrue(shown(view.clickableCardView));
		assertEquals(CLICK, shadowOf(view.clickableCardView.webView).getLastLoadedUrl());
		assertFalse(view.movieView.player.isPlaying());
		pageLoaded(view.clickableCardView.webView).shouldOverrideUrlLoading(view.clickableCardView.webView, "https://play.google.com/store/apps/details?id=x");
		assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
		view.clickableCardView.closeButton.performClick();
		assertTrue(view.movieView.player.isPlaying());
		assertFalse(shown(view.clickableCardView));
		assertEvents("clicked:CLICKABLE_EVENT", "pause", "clicked:CLICKABLE_CARD", "resume");
	}

	@Test
	public void otherUrlsOpenOutsideAndFailuresReportTheirError() throws Exception {
		play(movie(0, 0, 1, "myapp://offer"));
		View button = new View(activity);
		view.setClickableViews(new ArrayList<>(List.of(button)));
		button.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		waitFor(() -> shown(part(CtaView.class)));
		button.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("myapp://offer", opened.getDataString());

		shadowOf(activity.getApplication()).checkActivities(true);
		part(CtaView.class).performClick();
		pageLoaded(view.endCardView.webView).shouldOverrideUrlLoading(view.endCardView.webView, "https://play.google.com/store/apps/details?id=x");
		assertEvents("start", "clicked:CLICKABLE_EVENT", "clicked:CLICKABLE_EVENT", "failure:CLICKABLE_CARD_LOAD_ERROR",
				"clicked:END_CARD", "failure:PLAY_STORE_LOAD_ERROR");
	}

	@Test
	public void privacyCardOpensInItsWindowAndCloses() {
		play(movie(0, 0, 0, CLICK));
		playToEnd();
		events.clear();
		view.endCardView.privacyButton.performClick();
		idle();
		AdCardView card = view.privacyCardView;
		assertTrue(card.isAttachedToWindow());
		assertFalse(card.getParent() instanceof View);
		assertTrue(shown(card));
		assertEquals(PRIVACY, shadowOf(card.webView).getLastLoadedUrl());
		assertFalse(view.pauseWithResult());
		card.closeButton.performClick();
		assertEquals(View.GONE, card.getVisibility());
		assertTrue(shadowOf(card.webView).wasOnPauseCalled());
		assertEvents("clicked:PRIVACY_EVENT");
	}

	@Test
	public void soundButtonTogglesSound() {
		show(movie(0, 0, 0, CLICK));
		assertFalse(view.soundButton.isSelected());
		view.soundButton.performClick();
		assertTrue(view.movieView.isSoundOn());
		assertTrue(view.soundButton.isSelected());
		view.setSoundState(false);
		assertFalse(view.movieView.isSoundOn());
		assertFalse(view.soundButton.isSelected());
		assertEvents("sound:true");
	}

	@Test
	public void closeAfterTheEndOrWithoutEndCard() {
		play(movie(0, 0, 0, CLICK));
		playToEnd();
		view.endCardView.closeButton.performClick();
		assertNull(view.getParent());
		assertEvents("start", "finish:true", "close:true");
		view.release();

		AdConfig c = movie(0, 0, 0, CLICK);
		c.setEndCardUrl(null);
		play(c);
		playToEnd();
		assertNull(view.getParent());
		assertEvents("start", "finish:true", "close:true");
	}

	@Test
	public void sizeChangesAndRelease() {
		show(movie(0, 0, 0, CLICK));
		view.updateSize(200, 100);
		view.updateSize(0, 50);
		assertEquals(200, view.getLayoutParams().width);
		assertEquals(100, view.endCardView.getLayoutParams().height);
		assertEquals(200, view.movieView.getLayoutParams().width);
		assertEquals((200 - part(SkipButton.class).getButtonWidth()) / 2, part(CtaView.class).getLayoutParams().width);
		view.relayout(320, 180);
		assertEquals(180, view.clickableCardView.getLayoutParams().height);

		view.togglePlayback();
		idle();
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
		assertEquals("<p>ad</p>", page.getLastLoadDataWithBaseURL().data);
		view.resume();
		assertTrue(page.wasOnPauseCalled());
		view.pause();
		WebViewClient client = pageLoaded(view.htmlView.webView);
		client.shouldOverrideUrlLoading(view.htmlView.webView, CLICK);
		assertEquals(CLICK, shadowOf(activity).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(view.htmlView.webView, HtmlAdView.FINISH_URL);
		assertTrue(shown(view.endCardView));
		assertEvents("start", "pause", "resume", "clicked:PLAYABLE", "finish:true");
	}

	@Test
	public void failuresReachOnFailure() {
		AdConfig c = movie(0, 0, 0, CLICK);
		c.setEndCardUrl("not a url");
		c.setPrivacyUrl("privacy");
		play(c);
		part(CtaView.class).performClick();
		AdCardView card = view.clickableCardView;
		shadowOf(card.webView).getWebViewClient().onReceivedError(card.webView, -2, "offline", CLICK);
		view.showPrivacyCard();
		shadowOf(view.movieView.player).invokeErrorListener(1, -1004);
		assertEvents("failure:END_CARD_INVALID_URL", "start", "clicked:CLICKABLE_EVENT", "pause",
				"failure:CLICKABLE_CARD_LOAD_ERROR", "failure:PRIVACY_CARD_INVALID_URL", "failure:MOVIE_PLAYER_ERROR");
		view.release();
		events.clear();

		ShadowMediaPlayer.addException(DataSource.toDataSource(MOVIE), new IOException("gone"));
		play(movie(0, 0, 0, CLICK));
		AdCardView end = view.endCardView;
		shadowOf(end.webView).getWebViewClient().onReceivedError(end.webView, -2, "offline", END);
		assertEvents("start", "failure:MOVIE_PLAYER_ERROR", "failure:END_CARD_LOAD_ERROR");
	}

	class Recorder implements AdViewListener {
		public void onStart() { events.add("start"); }
		public void onPause() { events.add("pause"); }
		public void onResume() { events.add("resume"); }
		public void onReplay() { events.add("replay"); }
		public void onSkip() { events.add("skip"); }
		public void onFinish(boolean completed) { events.add("finish:" + completed); }
		public void onClose(boolean finished) { events.add("close:" + finished); }
		public void onSoundChange(boolean soundOn) { events.add("sound:" + soundOn); }
		public void onClicked(AdView2.AdEvent event) { events.add("clicked:" + event); }
		public void onFailure(AdView2.AdError2 error, String details) { events.add("failure:" + error); }
	}
}
