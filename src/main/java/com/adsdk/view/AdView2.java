/*
 * Hosts a video or HTML ad inside a FrameLayout and drives it through a small state machine kept
 * in state. The constructor builds every child view once from AdConfig, in an order where later
 * views read sizes from earlier ones and FrameLayout stacks them in add order. Public calls such
 * as togglePlayback, pause, resume and skip, together with the listener objects created here, move
 * state between PLAY, PLAYBACK, PAUSE, RESUME, SKIP, FINISH and CLOSE. Start, pause, resume, skip,
 * finish and close are reported to AdViewListener when one is set. For native non-HTML ads a
 * runnable is posted on handler 1000 ms after each scheduleProgress. release tears everything down
 * and nulls config and context, so the instance cannot be used afterwards.
 */
package com.adsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adsdk.util.HandlerUtils;
import com.adsdk.util.Utils;

import java.util.ArrayList;

public class AdView2 extends FrameLayout {
    /**
     * Used to build child views and obtain system services; setSountButtonMargin casts it to
     * Activity.
     */
    Context context;
    /**
     * Created only for native ads that are not HTML, the same condition under which
     * scheduleProgress and cancelProgress act, so those two never touch it when it was not
     * created.
     */
    Handler handler;
    /**
     * 视图状态
     */
    enum ViewState {
        NONE, // 未定義状態
        PLAY, // 初次播放
        PLAYBACK, // 再生
        PAUSE, // 停止
        RESUME, // 再開
        SKIP, // スキップ
        FINISH, // 完了（EndCard表示）
        CLOSE, // 閉じた
        ERROR // エラー
    }

    /**
     * 错误枚举
     */
    public enum AdError2 {
        NETWORK_ERROR,
        MOVIE_PLAYER_ERROR,
        END_CARD_INVALID_URL,
        END_CARD_LOAD_ERROR,
        CLICKABLE_CARD_INVALID_URL,
        CLICKABLE_CARD_LOAD_ERROR,
        PRIVACY_CARD_INVALID_URL,
        PRIVACY_CARD_LOAD_ERROR,
        PLAY_STORE_LOAD_ERROR,
        UNEXPECTED_ERROR
    }
    /**
     * event 枚举
     */
    public enum AdEvent {

        MOVIE_DISPLAY,
        CLICKABLE_EVENT,
        CLICKABLE_CARD,
        CLICKABLE_CARD_LOAD,
        END_CARD,
        END_CARD_LOAD,
        PRIVACY_EVENT,
        PRIVACY_CARD,
        PRIVACY_CARD_LOAD,
        PLAYABLE
    }

    // 状態
    ViewState state = ViewState.NONE;
    /**
     * Set only through setAdViewListener after construction, so it is still null while setupViews
     * runs; every use checks for null.
     */
    AdViewListener listener;
    AdConfig config;

    /**
     * Half-transparent black layer, built only for NATIVE_AD_FLEX and resized together with the
     * view in updateSize and relayout.
     */
    private FrameLayout flexOverlay;
    /**
     * Width and height of the progress bar, passed to the CTA so it can sit beside the bar; they
     * stay 0 when there is no bar.
     */
    private int progressOffsetX;
    private int progressOffsetY;
    /**
     * Size of the skip button, passed to the progress bar and CTA so they can offset around it;
     * they stay 0 without a skip button.
     */
    private int skipWidth;
    private int skipHeight;
    MovieView movieView;
    private CtaView ctaView;
    private SkipButton skipButton;
    ProgressBarView progressBar;
    SoundButton soundButton;
    AdCardView endCardView;
    AdCardView clickableCardView;
    AdCardView privacyCardView;
    HtmlAdView htmlView;
    /**
     * Obtained on the first showPrivacyCard, which also attaches the privacy card to it; while
     * non-null, release removes the card from it.
     */
    private WindowManager windowManager;

    /**
     * Set once a start in startPlayback actually goes through; nothing here clears it.
     */
    boolean playbackStarted = false;
    /**
     * True once setupHtmlView has run; lets startPlayback proceed even in FINISH.
     */
    boolean htmlMode = false;

    /**
     * Each of these flags latches a one-time show, so the matching update method returns early on
     * later calls; replay clears the progress, CTA and skip flags again.
     */
    private boolean progressBarShown = false;
    private boolean ctaShown = false;
    private boolean skipShown = false;
    /**
     * While either card is open, togglePlayback, pause and pauseWithResult do nothing, and so does
     * resume because it goes through pauseWithResult.
     */
    private boolean clickableCardOpen = false;
    private boolean privacyOpen = false;
    private ArrayList<View> clickableViews = null;
    /**
     * Read only by pause(), where false makes native ads ignore the call.
     */
    boolean canPause = true;
    private boolean soundOn = false;

    public AdView2(Context context, AdConfig config) {
        super(context);

        this.context = context;
        this.config = config;
        this.setupViews();
    }

    private void setupViews() {
        // The view takes its size from the config and centres in its parent; updateSize and
        // relayout later replace these params.
        this.setLayoutParams(new FrameLayout.LayoutParams(this.config.getWidth(), this.config.getHeight(), Gravity.CENTER));

        if(this.isNativeAd() && !this.isHtml()) {
            this.handler = HandlerUtils.createHandler("adsdk_native_ad_view");
        }

        // The overlay goes first so it lies under everything. setupSkipButton must precede
        // setupProgressBar and setupClickableCard, which read the skip size. setupSoundButton
        // comes last because it reads the bar and CTA heights.
        setupFlexBackground();
        setupMovieView();
        setupHtmlView();
        setupEndCard();
        setupSkipButton();
        setupProgressBar();
        setupClickableCard();
        setupSoundButton();
    }

    private void setupFlexBackground() {
        if(AdConfig.AdType.NATIVE_AD_FLEX == this.config.getAdType()) {
            // Flex ads keep this view transparent and dim what lies behind it with the 50% black
            // overlay instead of a solid background.
            this.setBackgroundColor(Color.TRANSPARENT);

            flexOverlay = new FrameLayout(this.context);
            flexOverlay.setBackgroundColor(Color.BLACK);
            flexOverlay.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            flexOverlay.setAlpha(0.5f);

            this.addView(flexOverlay);

        } else {
            this.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * end card controller
     */
    private void setupEndCard() {
        // HTML native ads get no end card, and neither does a config without an end card URL;
        // endCardView then stays null.
        if(this.isHtml() && AdConfig.AdType.NATIVE_AD == this.config.getAdType()) {
            return ;
        }

        if(!Utils.isNotEmpty(this.config.getEndCardUrl())) {
            return ;
        }

        this.endCardView = new AdCardView(this.context, this.config, CardWebView.CardType.END_CARD);
        this.endCardView.setVisibility(INVISIBLE);

        // Example: a NATIVE_AD video that is not end-card-only gives bui true and bfull false; an
        // HTML full-screen ad gives bui false and bfull true.
        boolean bui = !this.config.isEndCardOnly() && !this.isHtml();
        boolean bfull = AdConfig.AdType.NATIVE_AD != this.config.getAdType();

        // setup button controller
        this.endCardView.setupButtons(bui, bfull);

        this.endCardView.setListener(new EndCardListener(this));

        this.addView(this.endCardView);
    }

    private void setupSkipButton() {
        SkipConfig skip = this.config.getSkip();
        // A skip button, and with it the privacy card, is built only when the skip config has both
        // text and an icon.
        if(skip == null || !Utils.isNotEmpty(skip.getText()) || skip.getIcon() == null) {
            return ;
        }

        // The privacy card is created only on this path, so showPrivacyCard and hidePrivacyCard
        // rely on a complete skip config.
        this.setupPrivacyCard();

        this.skipButton = new SkipButton(this.context, this.config);
        this.skipButton.setOnClickListener(new SkipClickListener(this));
        this.skipButton.setVisibility(INVISIBLE);

        this.addView(this.skipButton);
        // With time 0 the button becomes visible at once when its show time is 0 or less.
        this.updateSkipButton(0);
    }

    private void setupPrivacyCard() {
        // Not added to this view; showPrivacyCard attaches it to the window manager as its own
        // full-screen window.
        this.privacyCardView = new AdCardView(this.context, this.config, CardWebView.CardType.PRIVACY_CARD);
        this.privacyCardView.setupButtons(false, true);
        this.privacyCardView.setListener(new PrivacyCardListener(this));
        this.privacyCardView.setVisibility(GONE);
    }

    private void setupProgressBar() {
        if(this.config.isEndCardOnly() || this.isHtml()) {
            return ;
        }

        if(this.skipButton != null) {
            this.skipWidth = this.skipButton.getButtonWidth();
            this.skipHeight = this.skipButton.getButtonHeight();
        }

        ProgressBarConfig progress = this.config.getProgressBar();
        if(progress != null && progress.isEnabled()) {
            this.progressBar = new ProgressBarView(this.context, this.config, this.skipWidth, this.skipHeight);
            this.progressBar.setOnClickListener(new ProgressBarClickListener(this));

            this.progressBar.setVisibility(INVISIBLE);
            this.addView(this.progressBar);
        }

        // With time 0 the bar shows at once when its show time is 0 or less.
        this.updateProgressBar(0);
    }

    private void setupClickableCard() {
        if(this.config.isEndCardOnly() || this.isHtml()) {
            return ;
        }

        ClickableCardConfig clickableCard = this.config.getClickableCard();
        if(clickableCard == null || !clickableCard.isEnabled() || !Utils.isNotEmpty(clickableCard.getUrl()))
            return ;

        // An invalid URL builds neither card view nor CTA, and updateClickableCard is never
        // reached, so ctaShown stays false and handleClickableClick ignores every click.
        if(!AdUtils.isValidUrl(clickableCard.getUrl())) {
            return ;
        }

        String url = clickableCard.getUrl();
        // Only http and https URLs get an in-ad card view; any other valid URL is opened through
        // loadUrl when a clickable click arrives.
        if(url.startsWith("http://") || url.startsWith("https://")) {
            this.clickableCardView = new AdCardView(this.context, this.config, CardWebView.CardType.CLICKABLE_CARD);
            this.clickableCardView.setVisibility(INVISIBLE);
            this.clickableCardView.setupButtons(false, true);
            this.clickableCardView.setListener(new ClickableCardListener(this));

            this.addView(this.clickableCardView);
        }
        // A FULL_SCREEN position gets no CTA view, yet updateClickableCard still sets ctaShown
        // once its time passes, so handleClickableClick accepts clicks.
        if(ClickableCardConfig.Position.FULL_SCREEN != clickableCard.getPosition()) {
            if(this.progressBar != null) {
                this.progressOffsetX = progressBar.getBarWidth();
                this.progressOffsetY = progressBar.getBarHeight();
            }

            this.ctaView = new CtaView(this.context, this.config, this.skipWidth, this.skipHeight, this.progressOffsetX, this.progressOffsetY);
            this.ctaView.setOnClickListener(new CtaClickListener(this));
            this.ctaView.setVisibility(INVISIBLE);
            this.addView(this.ctaView);
        }

        this.updateClickableCard(0);
    }

    private void setupSoundButton() {
        if (this.config.isEndCardOnly() || this.isHtml() || !this.config.isSoundButtonEnabled()) {
            return;
        }

        int offsetY = 0;

        this.soundButton = new SoundButton(this.context);

        // The sound button is pushed down past whatever sits in the top-left corner: for example,
        // a 10 px LEFT_TOP bar plus a 40 px LEFT_TOP CTA gives offsetY 50.
        if(this.progressBar != null
                && this.config.getProgressBar() != null
                && this.config.getProgressBar().getPosition().equals(ProgressBarConfig.Position.LEFT_TOP)) {
            offsetY += this.progressBar.getBarHeight();
        }

        if(this.ctaView != null
                && this.config.getClickableCard() != null
                && this.config.getClickableCard().getPosition().equals(ClickableCardConfig.Position.LEFT_TOP)) {
            offsetY += this.ctaView.getCtaHeight();
        }

        this.setSountButtonMargin(offsetY);
        if (this.movieView != null && !this.movieView.isSoundOn()) {
            this.movieView.setSoundState(this.movieView.isSoundOn());
            if (this.listener != null) {
                this.listener.onSoundChange(this.movieView.isSoundOn());
            }
            this.soundButton.setSoundOn(this.movieView.isSoundOn());
        }

        this.soundButton.setOnClickListener(new SoundClickListener(this));
        this.addView(this.soundButton);
    }

    private void setupMovieView() {
        // End-card-only and HTML ads have no movie. The clickable card is built under the same
        // condition, so wherever clickableCardView exists, movieView exists too.
        if(this.config.isEndCardOnly() || this.isHtml()) {
            return ;
        }

        this.movieView = new MovieView(this.context, this.config);
        this.movieView.setListener(new MovieListener(this));
        this.movieView.setOnClickListener(new MovieClickListener(this));

        this.addView(this.movieView);
    }

    private void setupHtmlView() {
        if(!this.isHtml()) {
            return ;
        }

        this.htmlMode = true;
        this.htmlView = new HtmlAdView(context, config);
        this.htmlView.setListener(new HtmlViewListener(this));

        this.addView(this.htmlView);
    }

    // views
    public void togglePlayback() {
        // Ignored while the clickable card or the privacy card is open.
        if (!this.clickableCardOpen && !this.privacyOpen) {
            if(ViewState.FINISH == this.state) {
                if(this.endCardView != null) {
                    this.showEndCard();
                }
            } else if(ViewState.PAUSE == this.state){
                // The user-pause flag must be cleared first: pause() below reaches resumeMovie,
                // which returns early while the movie is marked paused by the user.
                if(this.movieView != null) {
                    this.movieView.setPausedByUser(false);
                }
                this.pause();
            } else if(this.config.isEndCardOnly()) {
                if(this.endCardView != null) {
                    this.setViewStatus(ViewState.FINISH);
                    this.endCardView.load();
                    this.showEndCard();

                    if(this.listener != null) {
                        this.listener.onStart();
                        this.listener.onFinish(false);
                    }
                }

            } else {
                // Every other state, PLAYBACK included, is set to PLAY and goes through
                // startPlayback, which then fires onStart.
                this.setViewStatus(ViewState.PLAY);
                this.startPlayback();
            }
        }
    }

    /**
     * End-card-only and HTML ads have no movie, so replay does nothing for them.
     */
    public void replay() {
        if(this.movieView == null) {
            return ;
        }

        this.setViewStatus(ViewState.PLAY);
        // Each overlay is hidden and its shown flag cleared, so the update methods show it again
        // once the time reaches its show time.
        if(this.progressBar != null) {
            progressBarShown = false;
            this.progressBar.setVisibility(INVISIBLE);
        }

        if(this.skipButton != null) {
            skipShown = false;
            this.skipButton.setVisibility(INVISIBLE);
        }

        if(this.listener != null) {
            listener.onReplay();
        }

        if(this.ctaView != null) {
            this.ctaView.setVisibility(INVISIBLE);
        }

        if(this.endCardView != null) {
            this.endCardView.setVisibility(INVISIBLE);
        }

        this.movieView.replay();
        this.movieView.setVisibility(VISIBLE);
        this.ctaShown = false;
    }
    /**
     * This resumes rather than pauses. It resumes the end card in FINISH, and the movie or HTML.
     * Native ads ignore it while canPause is false.
     */
    public void pause() {
        if(!this.clickableCardOpen && !this.privacyOpen) {
            if(this.isNativeAd() && !this.canPause) {
                return ;
            }

            // In FINISH the end card resumes; resumeMovie then does nothing because it acts only
            // in PAUSE.
            if(this.endCardView != null && ViewState.FINISH == this.state) {
                this.endCardView.resume();
            }
            this.resumeMovie(true);
        }
    }

    public void resume() {
        // The movie is marked as paused by the user only when something was actually paused.
        // pause() will not resume it until togglePlayback clears the mark.
        if(this.pauseWithResult() && this.movieView != null) {
            this.movieView.setPausedByUser(true);
        }
    }

    /**
     * Returns true only when playback was running and got paused. Otherwise it returns false.
     */
    public boolean pauseWithResult() {
        if(this.clickableCardOpen || this.privacyOpen) {
            return false;
        }

        // The end card is paused here, but the return value reflects only the movie or HTML view;
        // in FINISH pauseMovie returns false.
        if(this.endCardView != null && ViewState.FINISH == this.state) {
            this.endCardView.pause();
        }

        return this.pauseMovie(true);
    }

    public void updateSize(int width, int height) {
        // Ignored before the view has layout params, or for a width or height of zero or less.
        if(this.getLayoutParams() == null || width <= 0 || height <= 0) {
            return ;
        }

        // The size goes into the config first, and the new params are built from it.
        this.config.setWidth(width);
        this.config.setHeight(height);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                this.config.getWidth(), this.config.getHeight(), Gravity.CENTER);
        this.setLayoutParams(lp);

        // From here on the overlay has the same explicit size and gravity instead of its initial
        // MATCH_PARENT.
        if(this.flexOverlay != null) {
            this.flexOverlay.setLayoutParams(lp);
        }

        if(this.endCardView != null) {
            this.endCardView.relayout();
        }

        if(this.clickableCardView != null) {
            this.clickableCardView.relayout();
        }

        if(this.ctaView != null) {
            this.ctaView.resize(width);
        }

        if(this.movieView != null) {
            this.movieView.relayout();
        }

        if(this.htmlView != null) {
            this.htmlView.relayout();
        }
    }

    /**
     * Same steps as updateSize but without its checks: zero or negative sizes and missing layout
     * params are applied as given.
     */
    public void relayout(int width, int height) {
        this.config.setWidth(width);
        this.config.setHeight(height);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                this.config.getWidth(), this.config.getHeight(), Gravity.CENTER);
        this.setLayoutParams(lp);

        if(flexOverlay != null) {
            flexOverlay.setLayoutParams(lp);
        }

        if(endCardView != null) {
            endCardView.relayout();
        }

        if(clickableCardView != null) {
            clickableCardView.relayout();
        }

        if(this.ctaView != null) {
            this.ctaView.resize(width);
        }

        if(this.movieView != null) {
            this.movieView.relayout();
        }

        if(htmlView != null) {
            this.htmlView.relayout();
        }
    }

    // properties
    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Zero when there is no movie, as for HTML and end-card-only ads.
     */
    public int getPlayTime() {
        return this.movieView != null ? this.movieView.getPlayTime(): 0;
    }

    public void setStartPlayPosition(int sec) {
        if(this.movieView != null) {
            this.movieView.setStartPlayPosition(sec);
        }
    }

    /**
     * features
      */
    final void startPlayback() {
        // Once finished, video ads stay on the end card; HTML ads may start again.
        if(!htmlMode && ViewState.FINISH == this.state) {
            return ;
        }

        // The end card is loaded hidden on each start that gets past the check above, so it is
        // ready when playback ends.
        if(this.endCardView != null) {
            this.endCardView.setVisibility(INVISIBLE);
            this.endCardView.load();
        }

        if(this.movieView != null) {
            this.movieView.relayout();
        }
        // A paused view resumes through pause(). In NONE nothing more happens, so togglePlayback
        // sets PLAY before calling here.
        if (ViewState.PAUSE == this.state) {
            this.pause();
        } else if(ViewState.NONE != state) {
            // The progress tick is scheduled even when the view is not visible enough to start.
            this.scheduleProgress();

            // Playback starts only when isVisibleEnough passes; HTML ads start regardless.
            if(this.isVisibleEnough() || this.isHtml()) {
                // onStart fires only when leaving PLAY, not when restarting from other states.
                if(ViewState.PLAY == this.state && this.listener != null) {
                    this.listener.onStart();
                }
                if(this.movieView != null) {
                    this.movieView.start();
                }
                if(this.htmlView != null) {
                    this.htmlView.start();
                }
                this.setViewStatus(ViewState.PLAYBACK);
                this.playbackStarted = true;
            }
        }
    }

    /**
     * Acts only in PLAYBACK. State becomes PAUSE and onPause fires before the movie is asked to
     * pause, so the result can be false after the state has already changed.
     */
    private boolean pauseMovie(boolean cancelTimer) {
        boolean paused = false;
        if (ViewState.PLAYBACK == state) {
            this.setViewStatus(ViewState.PAUSE);
            if(this.listener != null) this.listener.onPause();

            if(cancelTimer) this.cancelProgress();

            if (this.movieView != null) {
                paused = this.movieView.pause();
            } else if(this.htmlView != null) {
                this.htmlView.pause();
                paused = true;
            }

        }

        return paused;
    }

    private void resumeMovie(boolean resumeTimer) {
        // Outside PAUSE there is nothing to resume. A movie the user paused stays paused until its
        // mark is cleared.
        if((state != ViewState.PAUSE) || (movieView != null && movieView.isPausedByUser())) {
            return ;
        }

        this.setViewStatus(ViewState.RESUME);
        if(this.listener != null) this.listener.onResume();

        // PLAYBACK is set only when a movie or HTML view exists; otherwise state stays RESUME.
        if(movieView != null) {
            this.movieView.resume();
            this.setViewStatus(ViewState.PLAYBACK);
        }

        if(htmlView != null) {
            this.htmlView.resume();
            this.setViewStatus(ViewState.PLAYBACK);
        }

        if(resumeTimer) this.scheduleProgress();
    }

    /**
     * The end card is shown on skip only when the progress-bar config asks for it and the network
     * is available; otherwise the view closes.
     */
    final void skip() {
        // The movie is paused directly, not through pauseMovie, so no onPause fires and the tick
        // is not cancelled here.
        if(this.movieView != null) {
            this.movieView.pause();
        }
        if(this.listener != null) {
            this.listener.onSkip();
        }
        // In SKIP, finishPlayback ignores a later end of the movie, and close reports
        // onClose(false).
        this.setViewStatus(ViewState.SKIP);

        ProgressBarConfig progress = this.config.getProgressBar();
        if(progress != null && progress.isEndCardOnSkip() && Utils.isNetworkAvailable(this.context)) {
            this.showEndCardOrClose();
        } else  this.close();
    }

    final void finishPlayback() {
        // Only a running playback finishes; a second completion, or one after a skip, is ignored.
        if(state != ViewState.PLAYBACK) {
            return ;
        }

        this.cancelProgress();
        this.setViewStatus(ViewState.FINISH);
        if(this.listener != null) {
            this.listener.onFinish(true);
        }

        this.showEndCardOrClose();
    }

    final void close() {
        if(this.listener != null) {
            // The flag is true only when closing from FINISH, i.e. after the movie played through;
            // the skip path passes false.
            this.listener.onClose(ViewState.FINISH == state);
        }

        this.setViewStatus(ViewState.CLOSE);
        ((ViewGroup) this.getParent()).removeView(this);
    }

    /**
     * The view state is left as it is; only the progress tick stops.
     */
    void reportError(AdError2 error, String details) {
        if(this.listener != null) {
            this.listener.onFailure(error, details);
        }

        this.cancelProgress();
    }

    void updateProgressBar(int time) {
        ProgressBarConfig progress = this.config.getProgressBar();
        // Example: with a show time of 5, calls with time 3 return early; the first call with time
        // 5 or more shows the bar and latches progressBarShown. A missing or disabled config never
        // shows it.
        if(this.progressBarShown || progress == null || !progress.isEnabled() || progress.getShowTime() > time) {
            return ;
        }

        if(this.progressBar != null) {
            this.progressBar.setVisibility(VISIBLE);
        }

        this.progressBarShown = true;
    }

    /**
     * Callers must make sure endCardView exists. bringToFront lifts it above the skip button, CTA
     * and other children added after it.
     */
    private void showEndCard() {

        if(this.movieView != null) {
            this.movieView.setVisibility(INVISIBLE);
        }

        this.endCardView.setVisibility(VISIBLE);
        this.endCardView.bringToFront();
        this.endCardView.resume();
    }

    final void showEndCardOrClose() {
        if(this.endCardView != null) {
            this.showEndCard();
        } else  {
            this.close();
        }
    }

    void updateClickableCard(int time) {
        ClickableCardConfig clickableCard = this.config.getClickableCard();
        // Same latch as updateProgressBar: ctaShown is set even when no CTA view exists, which is
        // what enables handleClickableClick.
        if(this.ctaShown ||clickableCard == null || !clickableCard.isEnabled() || clickableCard.getShowTime() > time)
            return ;

        if(this.ctaView != null) {
            this.ctaView.setVisibility(VISIBLE);
        }

        this.ctaShown = true;
    }

    /**
     * clickableCardOpen blocks toggling and pausing while the card is open. movieView must exist.
     */
    private void showClickableCard() {
        // Reached only when clickableCardView exists, which also implies a movie.
        if(this.clickableCardOpen) {
            return ;
        }

        this.clickableCardOpen = true;
        // Pauses playback and cancels the tick before the card covers the movie.
        this.pauseMovie(true);
        this.movieView.setVisibility(INVISIBLE);
        this.clickableCardView.setVisibility(VISIBLE);
        this.clickableCardView.bringToFront();
        this.clickableCardView.resume();
        this.clickableCardView.load();
    }

    final void hideClickableCard() {
        // Clearing clickableCardOpen first lets resumeMovie and later toggles act again.
        this.clickableCardOpen = false;
        this.resumeMovie(true);
        // Relies on both the movie and the clickable card view existing, as in showClickableCard.
        this.movieView.setVisibility(VISIBLE);
        this.clickableCardView.setVisibility(INVISIBLE);
        this.clickableCardView.pause();
    }

    private void onClickableCardClick() {
        if(this.clickableCardView != null) {
            this.showClickableCard();
        } else {
            ClickableCardConfig clickableCard = this.config.getClickableCard();
            // Reached only after ctaShown, which requires an enabled clickable-card config, so
            // clickableCard is set.
            this.loadUrl(CardWebView.CardType.CLICKABLE_CARD, AdUtils.buildUrl(clickableCard.getUrl(), true));
        }
    }

    final void updateSkipButton(int time) {
        SkipConfig skip = this.config.getSkip();
        // Unlike the progress bar and CTA, the skip button has no enabled flag; any skip config
        // with an elapsed show time latches skipShown.
        if(!this.skipShown && skip != null && skip.getShowTime() <= time) {
            if(this.skipButton != null) {
                this.skipButton.setVisibility(VISIBLE);
            }

            this.skipShown = true;
        }
    }

    final void showPrivacyCard() {

        if(this.privacyOpen) {
            return ;
        }

        this.privacyOpen = true;
        // Playback pauses while the card is shown; hidePrivacyCard resumes it.
        this.pauseMovie(true);

        this.privacyCardView.resume();
        this.privacyCardView.load();
        // The card is attached to the window manager only once. Later opens just make it visible
        // again, and release removes it.
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            // Full-screen translucent application window; FLAG_NOT_TOUCH_MODAL lets touches
            // outside its bounds reach the windows behind it.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    0,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            this.windowManager.addView(this.privacyCardView, lp);
        }

        this.privacyCardView.setVisibility(View.VISIBLE);
        AdUtils.prepareView(this.privacyCardView);
    }

    final void hidePrivacyCard() {
        this.privacyOpen = false;
        this.resumeMovie(true);

        // The card stays attached to the window manager while GONE.
        this.privacyCardView.pause();
        this.privacyCardView.setVisibility(GONE);
    }

    void notifyClicked(AdEvent event) {
        if(this.listener != null) {
            this.listener.onClicked(event);
        }
    }

    /**
     * 加载web content
     */
    synchronized void loadUrl(CardWebView.CardType type, String uri) {
        try {
            AdUtils.openUrl(this.context, uri);
        } catch (Exception e) {
            if(Utils.isNotEmpty(uri) && uri.startsWith("market://")) {
                this.reportError(AdError2.PLAY_STORE_LOAD_ERROR, uri);
            } else if(CardWebView.CardType.END_CARD == type) {
                this.reportError(AdError2.END_CARD_LOAD_ERROR, uri);
            } else {
                this.reportError(AdError2.CLICKABLE_CARD_LOAD_ERROR, uri);
            }
        }
    }

    final void setViewStatus(ViewState state) {
        this.state =state;
    }

    final boolean isNativeAd() {
        return AdConfig.AdType.NATIVE_AD == this.config.getAdType();
    }

    private boolean isHtml() {
        return AdConfig.ContentType.HTML == this.config.getContentType();
    }

    /**
     * Only native non-HTML ads use the tick; other ad types return at once.
     */
    void scheduleProgress() {
        if(!this.isNativeAd() || this.isHtml()) {
            return ;
        }

        // Cancelling first keeps at most one pending post of progressRunnable.
        this.cancelProgress();
        HandlerUtils.postDelayed(handler, progressRunnable, 1000L);
    }

    private void cancelProgress() {
        if(!this.isNativeAd() || this.isHtml()) {
            return ;
        }

        HandlerUtils.removeCallbacks(handler, progressRunnable);
    }

    /**
     * Posted on handler 1000 ms after each scheduleProgress.
     */
    Runnable progressRunnable = new PlaybackTicker(this);

    // counts a click only once the clickable button has been shown
    final void handleClickableClick() {
        if(this.ctaShown) {
            this.notifyClicked(AdEvent.CLICKABLE_EVENT);
            this.onClickableCardClick();
        }
    }

    /**
     * 超过一定尺寸的广告才播放才可以播放广告
     */
    final boolean isVisibleEnough() {
        return AdUtils.isVisible(this, 50);
    }

    public void release() {
        // The tick is cancelled first, while config and handler are still set, because
        // cancelProgress reads both.
        this.cancelProgress();

        if(this.movieView != null) {
            this.movieView.release();
            this.movieView = null;
        }

        if(this.htmlView != null) {
            this.htmlView.release();
            this.htmlView = null;
        }

        if(this.endCardView != null) {
            this.endCardView.release();
            this.endCardView = null;
        }

        if(this.clickableCardView != null) {
            this.clickableCardView.release();
            this.clickableCardView = null;
        }
        if(this.privacyCardView != null) {
            if(this.windowManager != null) {
                // The privacy card leaves its window before it is released.
                this.windowManager.removeViewImmediate(this.privacyCardView);
            }

            // Hiding the card resumes nothing once the view is released.
            this.setViewStatus(ViewState.CLOSE);
            this.hidePrivacyCard();
            this.privacyCardView.release();
            this.privacyCardView = null;
        }

        if(this.skipButton != null) {
            this.skipButton.release();
            this.skipButton = null;
        }

        if(this.progressBar != null) {
            this.progressBar.release();
            this.progressBar = null;
        }

        if(this.ctaView != null) {
            this.ctaView.release();
            this.ctaView = null;
        }

        if (soundButton != null) {
            soundButton.release();
            soundButton = null;
        }

        // Detaches every child still in this view.
        this.removeAllViews();

        /**
         * 解除所有对象的的引用
         */
        this.handler = null;
        // With config and state nulled, any later call that reads them throws
        // NullPointerException.
        this.state = null;
        this.listener = null;
        this.config = null;
        this.context = null;

        Utils.cleanup();
    }

    /**
     * Stores the choice and pushes it to the sound button and movie when they exist.
     */
    public void setSoundState(boolean soundOn) {
        this.soundOn = soundOn;
        if (this.soundButton != null) {
            this.soundButton.setSoundOn(this.soundOn);
        }
        if (this.movieView != null) {
            this.movieView.setSoundState(this.soundOn);
        }
    }

    public void setSountButtonMargin(int offset) {
        if (this.soundButton != null) {
            // The margin is applied later on the UI thread; context must be an Activity, or the
            // cast throws ClassCastException.
            HandlerUtils.runOnUiThread((Activity) this.context, new SoundMarginRunnable(this, offset));
        }
    }

    /**
     * Each view gets its own ClickableViewClickListener bound to this ad; a null or empty list is
     * only stored.
     */
    public void setClickableViews(ArrayList<View> clickableViews) {
        this.clickableViews = clickableViews;
        if (this.clickableViews != null && this.clickableViews.size() > 0) {
            for (int i = 0; i < clickableViews.size(); i++) {
                this.clickableViews.get(i).setOnClickListener(new ClickableViewClickListener(this));
            }
        }
    }

    public void clearClickableViews() {
        // Only drops the list; listeners already set on those views remain.
        this.clickableViews = null;
    }
}
