package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.DefaultMediaViewVideoRenderer;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one NativeAd and builds its view in code: a white RelativeLayout holding the MediaView
 * with an optional AdChoices badge, plus a bottom bar with icon, advertiser name, body text and
 * call-to-action button. Call load, wait for onAdLoaded, then call setup; call release when done.
 */
final public class FBHighNativeAd {

    /**
     * Fixed IDs let setup and the resize methods find the built views again with findViewById, and
     * let RelativeLayout rules place the text column between icon and button. They only need to be
     * unique inside the container.
     */
    private static final int VIEW_ID_IMAGE = 101;
    private static final int VIEW_ID_ADVERTISER_ICON = 102;
    private static final int VIEW_ID_ADVERTISER_TEXT = 103;
    private static final int VIEW_ID_BODY_TEXT = 104;
    private static final int VIEW_ID_ADCHOICES_VIEW = 105;
    private static final int VIEW_ID_VIEW_TEXT = 106;
    private static final int VIEW_ID_CONTENT_LAYOUT = 107;

    /**
     * Set only by NativeAdForwarder.onAdLoaded. load clears it, so it stays null until a load
     * succeeds and after a failed one.
     */
    NativeAd nativeAd;
    FBHighNativeAdListener adListener;

    FBHighMediaViewListener mediaListener;

    private MediaView mediaView;
    private DefaultMediaViewVideoRenderer videoRenderer;
    private RelativeLayout container;

    private MediaViewListener internalMediaListener;

    NativeAdListener internalAdListener;

    /**
     * False before the load callback, after release, and once the SDK marks the ad invalidated.
     */
    public boolean isLoaded() {
        return (nativeAd != null &&
                (nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated()));
    }

    /**
     * With no ad this compares null with VIDEO and gives false instead of throwing.
     */
    public boolean isVideoAd() {
        return (nativeAd != null ? nativeAd.getAdCreativeType() : null) == NativeAd.AdCreativeType.VIDEO;
    }

    /**
     * Null until setup runs with a loaded ad. Each setup builds a new layout, so a view returned
     * earlier is detached and stale.
     */
    public View getNativeAdView() {
        return container;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaViewListener(FBHighMediaViewListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setNativeAdListener(FBHighNativeAdListener adListener) {
        this.adListener = adListener;
    }


    /**
     * Load ad from the server.
     *
     * @param context       context.
     * @param placementId   placementId.
     */
    public void load(Context context, String placementId) {

        // Clearing first makes isLoaded and setup report nothing loaded until this request's
        // onAdLoaded arrives, instead of showing the previous ad, which is freed.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = null;
        // A new forwarder per load, so an earlier request's forwarder is told apart.
        internalAdListener = null;
        // The MediaView and its renderer are made per load, before the request, so setup has them
        // ready to place.
        createMediaView(context);

        NativeAd ad = new NativeAd(context, placementId);

        // Set a listener to get notified when the ad was loaded.
        ad.setAdListener(getInternalAdListener());

        // Load the Native Ad.
        ad.loadAd();
    }

    /**
     * Set up NativeAdView.
     *
     * @param context       context.
     * @param width         length[px] to set the width of the Native Ad view.
     * @param height        length[px] to set the height of the Native Ad view.
     */
    public void setup(Context context, int width, int height) {

        // Before a load succeeds there is nothing to build, and the call is ignored without
        // notice.
        if (context == null
                || nativeAd == null) {
            return;
        }

        // Drops the SDK's registration of the previous layout before resetContainer discards it.
        nativeAd.unregisterView();

        resetContainer(context);

        // The overlay goes in before the content bar. RelativeLayout draws later children on top,
        // so the bar sits over the bottom of the media.
        addAdChoices(context, nativeAd);

        addAdContent(context, nativeAd);

        if (container == null) {
            return;
        }


        // Register the local ViewGroup for displaying the ad.
        final ArrayList<View> clickables = new ArrayList<>();

        // The call-to-action button is the only extra clickable. The icon is passed separately
        // when present.
        final View actionTextView = container.findViewById(VIEW_ID_VIEW_TEXT);
        if (actionTextView != null) {
            clickables.add(actionTextView);
        }

        final View ficon = container.findViewById(VIEW_ID_ADVERTISER_ICON);
        if (ficon instanceof AdIconView) {
            nativeAd.registerViewForInteraction(container, mediaView, (AdIconView) ficon, clickables);
        } else {
            nativeAd.registerViewForInteraction(container, mediaView, clickables);
        }

        // Runs last because it finds the children by ID, and they exist only after the add steps
        // above.
        changeNativeAdViewSize(width, height);
    }

    /**
     * Set up NativeAdView.
     *
     * @param context       context.
     * @param width         length[px] to set the width of the Native Ad view.
     * @param height        length[px] to set the height of the Native Ad view.
     * @param clickables    View list to make clickable in addition to the call-to-action button.
     */
    public void setup(Context context, int width, int height, ArrayList<View> clickables) {

        if (context == null
                || nativeAd == null) {
            return;
        }

        nativeAd.unregisterView();

        resetContainer(context);

        addAdChoices(context, nativeAd);

        addAdContent(context, nativeAd);

        if (container == null) {
            return;
        }

        // Register the local ViewGroup for displaying the ad.
        final ArrayList<View> _clickables = new ArrayList<>();

        final View actionTextView = container.findViewById(VIEW_ID_VIEW_TEXT);
        if (actionTextView != null) {
            _clickables.add(actionTextView);
        }

        // Caller views follow the button. Duplicates are not filtered, and a null list adds
        // nothing.
        if (clickables != null) {
            for (View v: clickables) {
                _clickables.add(v);
            }
        }

        final View ficon = container.findViewById(VIEW_ID_ADVERTISER_ICON);
        if (ficon instanceof AdIconView) {
            nativeAd.registerViewForInteraction(container, mediaView, (AdIconView) ficon, _clickables);
        } else {
            nativeAd.registerViewForInteraction(container, mediaView, _clickables);
        }

        changeNativeAdViewSize(width, height);
    }

    /**
     * Register to make the "ViewGroup" clickable which contains the Native Ad view.
     *
     * @param view          View that contains the Native Ad view.
     * @param mediaView     Displays the video or image.
     */
    public void registerViewForInteraction(View view, MediaView mediaView) {
        // This overload and the ones below do nothing while no ad is loaded. Otherwise they pass
        // their arguments straight to NativeAd.
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(view, mediaView);
        }
    }

    /**
     * Register to make the "ViewGroup" clickable which contains the Native Ad view.
     *
     * @param view          View that contains the Native Ad view.
     * @param mediaView     Displays the video or image.
     * @param adIconView    Displays app icon image.
     */
    public void registerViewForInteraction(View view,
                                           MediaView mediaView,
                                           AdIconView adIconView) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(view, mediaView, adIconView);
        }
    }

    /**
     * Register to make the "ViewGroup" clickable which contains the Native Ad view.
     *
     * @param view          View that contains the Native Ad view.
     * @param mediaView     Displays the video or image.
     * @param clickables    View list to make clickable.
     */
    public void registerViewForInteraction(View view,
                                           MediaView mediaView,
                                           List<? extends View> clickables) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(view, mediaView, clickables);
        }
    }

    /**
     * Register to make the "ViewGroup" clickable which contains the Native Ad view.
     *
     * @param view          View that contains the Native Ad view.
     * @param mediaView     Displays the video or image.
     * @param imageView     Image view to register.
     */
    public void registerViewForInteraction(View view,
                                           MediaView mediaView,
                                           ImageView imageView) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(view, mediaView, imageView);
        }
    }

    /**
     * Register to make the "ViewGroup" clickable which contains the Native Ad view.
     *
     * @param view          View that contains the Native Ad view.
     * @param mediaView     Displays the video or image.
     * @param adIconView    Displays app icon image.
     * @param clickables    View list to make clickable.
     */
    public void registerViewForInteraction(View view,
                                           MediaView mediaView,
                                           AdIconView adIconView,
                                           List<? extends View> clickables) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(view, mediaView, adIconView, clickables);
        }
    }

    /**
     * Register to make the "ViewGroup" clickable which contains the Native Ad view.
     *
     * @param view          View that contains the Native Ad view.
     * @param mediaView     Displays the video or image.
     * @param imageView     Image view to register.
     * @param clickables    View list to make clickable.
     */
    public void registerViewForInteraction(View view,
                                           MediaView mediaView,
                                           ImageView imageView,
                                           List<? extends View> clickables) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(view, mediaView, imageView, clickables);
        }
    }

    /**
     * Re-layout the Native Ad View.
     *
     * @param width         length[px] to set the width of the Native Ad View.
     * @param height        length[px] to set the height of the Native Ad View.
     */
    public void changeNativeAdViewSize(int width, int height) {

        if (container == null) {
            return;
        }

        // FrameLayout params centred by gravity; the gravity takes effect when the host holds the
        // container in a FrameLayout. Negative sizes pass through as layout constants, e.g. -1 is
        // MATCH_PARENT.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        container.setLayoutParams(params);

        // The container's params are set before the children are resized, since the children are
        // found inside it.
        resizeMediaView(container, width, height);

        resizeTextAndIcons(container, width, height);
    }

    /**
     * Re-layout the MediaView.
     *
     * @param width         length[px] to set the width of the MediaView.
     * @param height        length[px] to set the height of the MediaView.
     */
    public void changeMediaViewSize(int width, int height) {

        // Needs a prior load with a non-null context. Only the renderer is resized, not the
        // MediaView or the AdChoices badge.
        if (mediaView == null
                || videoRenderer == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        videoRenderer.setLayoutParams(layoutParams);
        // Resize the renderer's inner text view.
        final View videoContainer = videoRenderer.getChildAt(0);
        // The path child 0 → child 1 → child 0 follows the renderer's own layout. The instanceof
        // checks turn this into a no-op if that layout differs.
        if (videoContainer instanceof RelativeLayout) {
            final View innerLayout = ((RelativeLayout) videoContainer).getChildAt(1);
            if (innerLayout instanceof RelativeLayout) {
                final View innerTextView = ((RelativeLayout) innerLayout).getChildAt(0);
                if (innerTextView instanceof TextView) {
                    // Square side is one seventh of the height, e.g. 720 px gives 102 px after
                    // truncation.
                    final float ficonPx = height / 7f;
                    innerTextView.getLayoutParams().width = (int)ficonPx;
                    innerTextView.getLayoutParams().height = (int)ficonPx;
                }
            }
        }
    }

    /**
     * Release all resources.
     */
    public void release() {
        // Unregister while the ad reference is still held.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (mediaView != null) {
            mediaView.destroy();
        }
        // Forwarders already handed to the SDK keep their reference to this object. With both
        // listeners null they drop any later events.
        nativeAd            = null;
        container           = null;
        mediaView           = null;
        videoRenderer       = null;
        internalAdListener  = null;
        internalMediaListener = null;
        adListener          = null;
        mediaListener       = null;
    }


    //region private - child view layout

    private void createMediaView(Context context) {

        // A null context leaves the previous MediaView and renderer in place.
        if (context == null) {
            return;
        }

        MediaView mv = new MediaView(context);
        mv.setId(VIEW_ID_IMAGE);

        videoRenderer = new DefaultMediaViewVideoRenderer(context);
        mv.setVideoRenderer(videoRenderer);

        mv.setListener(getInternalMediaListener());

        mediaView = mv;
    }

    private void addAdChoices(Context context, NativeAd ad) {
        if (context == null) {
            return;
        }

        RelativeLayout overlay = new RelativeLayout(context);

        // The MediaView is null when load ran without a context, and then the overlay holds only
        // the badge, if any.
        if (mediaView != null) {
            // A second setup takes the MediaView back from the previous layout.
            if (mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            overlay.addView(mediaView);
        }

        // The badge appears only when the ad supplies an AdChoices icon. It is pinned top-right
        // with a 4 dp margin.
        if (ad.getAdChoicesIcon() != null) {
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            adChoicesView.setId(VIEW_ID_ADCHOICES_VIEW);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.rightMargin = (int) (dpToPx(context, 4));
            adChoicesView.setLayoutParams(params);
            overlay.addView(adChoicesView);
        }

        // An empty overlay is not added.
        if (overlay.getChildCount() > 0
                && container != null) {
            container.addView(overlay);
        }
    }

    private void addAdContent(Context context, NativeAd ad) {
        if (context == null) {
            return;
        }

        RelativeLayout content = new RelativeLayout(context);
        content.setId(VIEW_ID_CONTENT_LAYOUT);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full-width bar pinned to the bottom. Its height is set later by resizeTextAndIcons.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content.setLayoutParams(layoutParams);

        // Appicon image.
        if (ad.getAdIcon() != null) {

            AdIconView aicon = new AdIconView(context);
            aicon.setId(VIEW_ID_ADVERTISER_ICON);
            RelativeLayout.LayoutParams aiconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            aiconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            aiconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            aiconParams.leftMargin = (int)dpToPx(context, 4);
            aicon.setLayoutParams(aiconParams);
            content.addView(aicon);
        }

        // CallToAction button.
        final String callToAction = ad.getAdCallToAction();
        // The button needs both a label and the ad's call-to-action flag.
        if (callToAction != null
                && ad.hasCallToAction()) {

            TextView actionText = new TextView(context);
            actionText.setId(VIEW_ID_VIEW_TEXT);
            actionText.setText(callToAction);
            actionText.setGravity(Gravity.CENTER);
            actionText.setTextColor(Color.WHITE);

            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(dpToPx(context, 5));
            gd.setColor(Color.parseColor("#4286F4"));
            actionText.setBackgroundDrawable(gd);

            int pad = (int) dpToPx(context, 4);
            actionText.setPadding(pad, 0, pad, 0);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textParams.rightMargin = (int) (dpToPx(context, 4));
            actionText.setLayoutParams(textParams);

            content.addView(actionText);
        }

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text column is placed against the icon and the button through their IDs.
        paramsText.addRule(RelativeLayout.RIGHT_OF, VIEW_ID_ADVERTISER_ICON);
        paramsText.addRule(RelativeLayout.LEFT_OF, VIEW_ID_VIEW_TEXT);
        paramsText.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsText.leftMargin = (int) (dpToPx(context, 4));
        paramsText.rightMargin = (int) (dpToPx(context, 4));
        textLayout.setLayoutParams(paramsText);

        // Advertiser name.
        final String advertiserName = ad.getAdvertiserName();
        if (advertiserName != null) {
            TextView advertiserText = new TextView(context);
            advertiserText.setId(VIEW_ID_ADVERTISER_TEXT);
            advertiserText.setText(advertiserName);
            advertiserText.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams advertiserParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            advertiserText.setLayoutParams(advertiserParams);
            textLayout.addView(advertiserText);
        }

        // Body text.
        final String bodyText = ad.getAdBodyText();
        if (bodyText != null) {
            TextView bodyTextView = new TextView(context);
            bodyTextView.setId(VIEW_ID_BODY_TEXT);
            bodyTextView.setText(bodyText);
            LinearLayout.LayoutParams bodyTextParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bodyTextView.setLayoutParams(bodyTextParams);
            textLayout.addView(bodyTextView);
        }

        // Adding the text views.
        if (textLayout.getChildCount() > 0) {
            content.addView(textLayout);
        }

        if (content.getChildCount() > 0) {
            if (container != null) {
                container.addView(content);
            }
        }
    }

    private void resetContainer(Context context) {

        if (context == null) {
            return;
        }

        // Detaching the old container from its host keeps the stale layout from staying on screen
        // next to the new one.
        if (container != null) {
            container.removeAllViews();
            final ViewParent parent = container.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(container);
            }
        }
        container = new RelativeLayout(context);
        if (container != null) {
            container.setBackgroundColor(Color.WHITE);
        }
    }

    private void resizeTextAndIcons(RelativeLayout container, int width, int height) {

        // Example: 1280×720 gives ratio 1.0 and baseSize 144. Bar height is 144, icon and button
        // 115, button text 43.2 px, name 57.6 px, body 28.8 px. A square 720×720 gives ratio
        // 0.5625 and baseSize 81.
        final double baseSize = height * 0.2 * computeAspectRatio(width, height);

        // Content layout.
        View base = container.findViewById(VIEW_ID_CONTENT_LAYOUT);
        if (base instanceof RelativeLayout) {
            ViewGroup.LayoutParams layoutParams = base.getLayoutParams();
            layoutParams.height = (int)(baseSize);
            base.setLayoutParams(layoutParams);
        }

        // Appicon image.
        base = container.findViewById(VIEW_ID_ADVERTISER_ICON);
        if (base instanceof AdIconView) {
            ViewGroup.LayoutParams layoutParams = base.getLayoutParams();
            // The icon stays square at 80% of the bar height.
            layoutParams.width = (int)(baseSize * 0.8);
            layoutParams.height = (int)(baseSize * 0.8);
        }

        // CallToAction button.
        base = container.findViewById(VIEW_ID_VIEW_TEXT);
        if (base instanceof TextView) {
            ViewGroup.LayoutParams layoutParams = base.getLayoutParams();
            layoutParams.height = (int)(baseSize * 0.8);
            ((TextView)base).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(baseSize * 0.3));
        }

        // Advertiser name.
        base = container.findViewById(VIEW_ID_ADVERTISER_TEXT);
        if (base instanceof TextView) {
            ((TextView)base).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(baseSize * 0.4));
        }

        // Body text.
        base = container.findViewById(VIEW_ID_BODY_TEXT);
        if (base instanceof TextView) {
            ((TextView)base).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(baseSize * 0.2));
        }
    }

    private void resizeMediaView(RelativeLayout container, int width, int height) {

        // Height of the video renderer.
        final int mvHeight = (int)(height * 0.8);

        if (mediaView != null) {
            // The MediaView takes the full size. The renderer inside it is 80% of the height,
            // centred horizontally.
            RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(width, height);
            _params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mediaView.setLayoutParams(_params);
        }

        if (videoRenderer != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, mvHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoRenderer.setLayoutParams(layoutParams);

            // Resize the renderer's inner child view.
            View base = videoRenderer.getChildAt(0);
            if (base instanceof RelativeLayout) {
                base = ((RelativeLayout) base).getChildAt(1);
                if (base instanceof RelativeLayout) {
                    base = ((RelativeLayout) base).getChildAt(0);
                    if (base != null) {
                        final int ficonPx = height / 7;
                        base.getLayoutParams().width = ficonPx;
                        base.getLayoutParams().height = ficonPx;
                    }
                }
            }
        }

        final View view = container.findViewById(VIEW_ID_ADCHOICES_VIEW);
        if (view instanceof AdChoicesView) {
            // Square badge at 14% of the renderer height, e.g. 576 × 0.14 = 80.64, truncated to 80
            // px.
            final int px = (int)(mvHeight * 0.14);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = px;
            layoutParams.height = px;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Width-to-height relative to 16:9, so 16:9 gives 1 and narrower shapes shrink the text. Any
     * non-positive size, including the MATCH_PARENT and WRAP_CONTENT constants, falls back to 1.
     */
    private float computeAspectRatio(int width, int height) {
        if (width > 0 && height > 0) {
            final float NATIVE_AD_AR = 16f / 9f;
            final float aspectRatio = (float)width / (float)height;
            return aspectRatio / NATIVE_AD_AR;
        } else {
            return 1f;
        }
    }

    /**
     * Scales by screen density, e.g. 4 dp at density 3.0 is 12 px. Callers truncate with an int
     * cast.
     */
    private float dpToPx(Context context, int dp) {
        return context.getResources().getDisplayMetrics().density * dp;
    }

    //endregion private


    //region private - event listener

    private NativeAdListener getInternalAdListener() {
        // Created once per load; release clears it too.
        if (internalAdListener == null) {
            internalAdListener = new NativeAdForwarder(this);
        }
        return internalAdListener;
    }

    private MediaViewListener getInternalMediaListener() {
        if (internalMediaListener == null) {
            internalMediaListener = new MediaViewForwarder(this);
        }
        return internalMediaListener;
    }

    //endregion private

}
