package com.adsdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.adsdk.util.Utils;

class AdUtils {
	private static final String STORE_WEB = "https://play.google.com/store/apps/";

	/**
	 * A URL needs a scheme and, unless opaque (mailto:), a host.
	 */
	static boolean isValidUrl(String url) {
		if (!Utils.isNotEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return uri.getScheme() != null && (uri.isOpaque() || Utils.isNotEmpty(uri.getHost()));
	}

	/**
	 * With toStore, a Play Store web link becomes a market:// link so the store app opens it.
	 */
	static String buildUrl(String url, boolean toStore) {
		if (toStore && url.startsWith(STORE_WEB)) {
			return "market://" + url.substring(STORE_WEB.length());
		}
		return url;
	}

	/**
	 * A card shown in its own window takes the focus, so its page gets the keys.
	 */
	static void prepareView(View view) {
		view.requestFocus();
	}

	/**
	 * Throws when no app takes the URL.
	 */
	static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * True when at least percent of the view's area is on screen.
	 */
	static boolean isVisible(View view, int percent) {
		Rect rect = new Rect();
		long area = (long) view.getWidth() * view.getHeight();
		if (area == 0 || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
			return false;
		}
		return (long) rect.width() * rect.height() * 100 >= area * percent;
	}

	static int dp(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
