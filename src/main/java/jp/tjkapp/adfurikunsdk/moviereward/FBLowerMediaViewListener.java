package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaViewListener;

/**
 * The listener of FBLowerNativeAd's media view: the Audience Network's media view callbacks.
 */
public interface FBLowerMediaViewListener extends MediaViewListener {
}
