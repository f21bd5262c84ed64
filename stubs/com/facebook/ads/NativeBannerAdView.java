// Stand-in for Audience Network's NativeBannerAdView: renders a loaded NativeBannerAd into a template view.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;

/**
 * Builds a horizontal row of icon, text column and button, the type's height times density high
 * (HEIGHT_100 at density 2 gives 200 px), then registers the ad with only the button clickable.
 */
public class NativeBannerAdView {
	public enum Type {
		HEIGHT_100(100);

		final int heightDp;

		Type(int heightDp) {
			this.heightDp = heightDp;
		}
	}

	/** Icon, title and description, and a button; the button is registered as the clickable view. */
	public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(attributes.backgroundColor);
		float density = context.getResources().getDisplayMetrics().density;
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (type.heightDp * density)));

		AdIconView icon = new AdIconView(context);
		layout.addView(icon);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText(ad.getAdvertiserName());
		title.setTextColor(attributes.titleTextColor);
		texts.addView(title);
		TextView body = new TextView(context);
		body.setText(ad.getAdBodyText());
		body.setTextColor(attributes.descriptionTextColor);
		texts.addView(body);
		layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		TextView button = new TextView(context);
		button.setText(ad.getAdCallToAction());
		button.setTextColor(attributes.buttonTextColor);
		GradientDrawable background = new GradientDrawable();
		background.setColor(attributes.buttonColor);
		background.setStroke((int) density, attributes.buttonBorderColor);
		button.setBackground(background);
		layout.addView(button);

		ad.registerViewForInteraction(layout, icon, Collections.singletonList(button));
		return layout;
	}
}
