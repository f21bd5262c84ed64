// Stand-in for Five's FiveAdNative: a custom-layout native ad for a slot (the project reaches it only by reflection).
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FiveAdNative implements FiveAdInterface {
	/** Receives an image of the ad, or null when there is none. */
	public interface LoadImageCallback {
		void onImageLoad(Bitmap bitmap);
	}

	// The movie is 16:9 at the W320_H180 format's size.
	private static final int MOVIE_WIDTH = 320;
	private static final int MOVIE_HEIGHT = 180;

	private final Context context;
	private final String slotId;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<View> clickViews = new ArrayList<>();
	private FiveAdListener listener;
	private FiveAdState state = FiveAdState.NOT_LOADED;
	private String fiveAdTag;
	private boolean soundEnabled = true;
	private View videoView;

	public FiveAdNative(Context context, String slotId) {
		this.context = context;
		this.slotId = slotId;
	}

	public void setListener(FiveAdListener listener) {
		this.listener = listener;
	}

	public FiveAdListener getListener() {
		return listener;
	}

	@Override
	public String getSlotId() {
		return slotId;
	}

	public FiveAdState getState() {
		return state;
	}

	/** Answers on the main looper: fails when Five is not set up or the slot is empty, else loads. */
	public void loadAdAsync() {
		state = FiveAdState.LOADING;
		main.post(() -> {
			FiveAdListener.ErrorCode error = null;
			if (!FiveAd.isInitialized()) {
				error = FiveAdListener.ErrorCode.INVALID_STATE;
			} else if (slotId == null || slotId.isEmpty()) {
				error = FiveAdListener.ErrorCode.NO_AD;
			}
			FiveAdListener l = listener;
			if (error != null) {
				state = FiveAdState.ERROR;
				if (l != null) {
					l.onFiveAdError(this, error);
				}
				return;
			}
			state = FiveAdState.LOADED;
			if (l != null) {
				l.onFiveAdLoad(this);
			}
		});
	}

	private boolean loaded() {
		return state == FiveAdState.LOADED;
	}

	public CreativeType getCreativeType() {
		return loaded() ? CreativeType.MOVIE : CreativeType.NOT_LOADED;
	}

	public View getVideoView() {
		if (!loaded()) {
			return null;
		}
		if (videoView == null) {
			videoView = new FrameLayout(context);
			videoView.setContentDescription("Movie of slot " + slotId);
		}
		return videoView;
	}

	public String getAdTitle() {
		return loaded() ? "Ad for slot " + slotId : "";
	}

	public String getAdvertiserName() {
		FiveAdConfig config = FiveAd.getConfig();
		return loaded() && config != null ? "Advertiser of app " + config.appId : "";
	}

	public String getDescriptionText() {
		return loaded() ? "Movie ad in slot " + slotId : "";
	}

	public String getButtonText() {
		return loaded() ? "Open " + slotId : "";
	}

	public int getContentViewLogicalWidth() {
		return loaded() ? MOVIE_WIDTH : 0;
	}

	public int getContentViewLogicalHeight() {
		return loaded() ? MOVIE_HEIGHT : 0;
	}

	public String getAdParameter() {
		return loaded() ? "slot_id=" + slotId : "";
	}

	public String getFiveAdTag() {
		return fiveAdTag;
	}

	public void setFiveAdTag(String tag) {
		fiveAdTag = tag;
	}

	/**
	 * Shows the ad: the movie in the video view plays, and a click on any
	 * clickable view (the information icon included) reports onFiveAdClick.
	 */
	public void registerViews(View videoParent, View informationIcon, List<View> clickables) {
		View video = getVideoView();
		if (video == null) {
			return;
		}
		for (View v : clickViews) {
			v.setOnClickListener(null);
		}
		clickViews.clear();
		View.OnClickListener click = v -> {
			FiveAdListener l = listener;
			if (l != null) {
				l.onFiveAdClick(this);
			}
		};
		List<View> all = new ArrayList<>();
		all.add(informationIcon);
		if (clickables != null) {
			all.addAll(clickables);
		}
		for (View v : all) {
			if (v != null) {
				v.setOnClickListener(click);
				clickViews.add(v);
			}
		}
		play();
	}

	/** Plays the movie through once: start, then view-through. */
	private void play() {
		main.post(() -> {
			FiveAdListener l = listener;
			if (l != null) {
				l.onFiveAdStart(this);
				l.onFiveAdViewThrough(this);
			}
		});
	}

	public void replay() {
		if (!loaded()) {
			return;
		}
		FiveAdListener l = listener;
		if (l != null) {
			l.onFiveAdReplay(this);
		}
		play();
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void enableSound(boolean enabled) {
		soundEnabled = enabled;
	}

	public void loadIconImageAsync(LoadImageCallback callback) {
		loadImage(callback, 64);
	}

	public void loadInformationIconImageAsync(LoadImageCallback callback) {
		loadImage(callback, 16);
	}

	/** No network here: an image is a blank square of its size, null before the ad loads. */
	private void loadImage(final LoadImageCallback callback, final int size) {
		main.post(() -> {
			callback.onImageLoad(loaded() ? Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888) : null);
		});
	}
}
