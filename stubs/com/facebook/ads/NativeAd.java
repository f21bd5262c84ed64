// Stand-in for Audience Network's NativeAd (both API generations the project calls): loads a native ad
// for a placement and registers the views that show it.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {
	public enum AdCreativeType {
		UNKNOWN, VIDEO
	}

	public enum MediaCacheFlag {
		ALL
	}

	/** An image of the ad, known by its address and size. */
	public static class Image {
		final String url;
		final int width;
		final int height;

		Image(String url, int width, int height) {
			this.url = url;
			this.width = width;
			this.height = height;
		}
	}

	private final String placementId;
	private AdListener listener;
	private boolean loaded;
	private boolean impressionLogged;
	private final List<View> registeredViews = new ArrayList<>();

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = listener;
			if (AdError.noFill(placementId, l, this)) {
				return;
			}
			loaded = true;
			if (l != null) {
				l.onAdLoaded(this);
				if (l instanceof NativeAdListener) {
					((NativeAdListener) l).onMediaDownloaded(this);
				}
			}
		});
	}

	/** The media is cached with the ad either way here. */
	public void loadAd(MediaCacheFlag flag) {
		loadAd();
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/** A stand-in ad never expires. */
	public boolean isAdInvalidated() {
		return false;
	}

	public AdCreativeType getAdCreativeType() {
		return loaded ? AdCreativeType.VIDEO : AdCreativeType.UNKNOWN;
	}

	public String getAdvertiserName() {
		return loaded ? "Advertiser of " + placementId : null;
	}

	public String getAdTitle() {
		return getAdvertiserName();
	}

	public String getAdBodyText() {
		return loaded ? "Ad for placement " + placementId : null;
	}

	public String getAdBody() {
		return getAdBodyText();
	}

	public String getAdCallToAction() {
		return loaded ? "Open " + placementId : null;
	}

	public boolean hasCallToAction() {
		String cta = getAdCallToAction();
		return cta != null && !cta.isEmpty();
	}

	public Image getAdIcon() {
		return loaded ? new Image("icon/" + placementId, 64, 64) : null;
	}

	public Image getAdChoicesIcon() {
		return loaded ? new Image("adchoices/" + placementId, 16, 16) : null;
	}

	/** No network here: the image shows as a blank picture of its size, named by its address. */
	public static void downloadAndDisplayImage(Image image, ImageView view) {
		if (image == null || view == null) {
			return;
		}
		view.setImageBitmap(Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888));
		view.setContentDescription(image.url);
	}

	public void registerViewForInteraction(View view) {
		register(view, null, null, null);
	}

	public void registerViewForInteraction(View view, List<? extends View> clickables) {
		register(view, null, null, clickables);
	}

	public void registerViewForInteraction(View view, MediaView mediaView) {
		register(view, mediaView, null, null);
	}

	public void registerViewForInteraction(View view, MediaView mediaView, AdIconView icon) {
		register(view, mediaView, icon, null);
	}

	public void registerViewForInteraction(View view, MediaView mediaView, ImageView icon) {
		register(view, mediaView, icon, null);
	}

	public void registerViewForInteraction(View view, MediaView mediaView, List<? extends View> clickables) {
		register(view, mediaView, null, clickables);
	}

	public void registerViewForInteraction(View view, MediaView mediaView, AdIconView icon,
			List<? extends View> clickables) {
		register(view, mediaView, icon, clickables);
	}

	public void registerViewForInteraction(View view, MediaView mediaView, ImageView icon,
			List<? extends View> clickables) {
		register(view, mediaView, icon, clickables);
	}

	/**
	 * Shows the ad in the given views: media plays, the icon is drawn, a click on a clickable view
	 * (the whole view when no list is given) reports onAdClicked, and the first showing logs the impression.
	 */
	void register(View view, MediaView mediaView, View icon, List<? extends View> clickables) {
		if (!loaded || view == null) {
			return;
		}
		unregisterView();
		if (mediaView != null) {
			mediaView.setNativeAd(this);
		}
		if (icon instanceof ImageView) {
			downloadAndDisplayImage(getAdIcon(), (ImageView) icon);
		} else if (icon != null) {
			icon.setContentDescription(getAdIcon().url);
		}
		View.OnClickListener click = v -> {
			AdListener l = listener;
			if (l != null) {
				l.onAdClicked(this);
			}
		};
		for (View v : clickables == null ? Collections.singletonList(view) : clickables) {
			if (v != null) {
				v.setOnClickListener(click);
				registeredViews.add(v);
			}
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = listener;
			if (l != null && !impressionLogged && !registeredViews.isEmpty()) {
				impressionLogged = true;
				l.onLoggingImpression(this);
			}
		});
	}

	/** Frees the ad: its views are unregistered, and it no longer counts as loaded or reports anything. */
	public void destroy() {
		unregisterView();
		listener = null;
		loaded = false;
	}

	public void unregisterView() {
		for (View v : registeredViews) {
			v.setOnClickListener(null);
		}
		registeredViews.clear();
	}
}
