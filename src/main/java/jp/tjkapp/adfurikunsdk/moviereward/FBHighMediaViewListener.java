package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaViewListener;

/**
 * The listener of FBHighNativeAd's media view: the Audience Network's media view callbacks.
 */
public interface FBHighMediaViewListener extends MediaViewListener {
}
