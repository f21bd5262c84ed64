// Stand-in for Audience Network's MediaView: shows a native ad's media and plays it, telling its listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
	private MediaViewListener listener;
	private DefaultMediaViewVideoRenderer videoRenderer;

	public MediaView(Context context) {
		super(context);
	}

	public void setVideoRenderer(DefaultMediaViewVideoRenderer renderer) {
		if (videoRenderer != null) {
			removeView(videoRenderer);
		}
		videoRenderer = renderer;
		if (renderer != null) {
			addView(renderer);
		}
	}

	public void setListener(MediaViewListener listener) {
		this.listener = listener;
	}

	/** Frees the view: its media is taken away and its listener hears nothing more. */
	public void destroy() {
		listener = null;
		removeAllViews();
	}

	/** Shows the ad's media: its title stands for the picture, and the video plays through once. */
	public void setNativeAd(NativeAd ad) {
		setContentDescription(ad == null ? null : ad.getAdTitle());
		if (ad == null || !ad.isAdLoaded()) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			MediaViewListener l = listener;
			if (l != null) {
				l.onPlay(this);
				l.onComplete(this);
			}
		});
	}
}
