/*
 * Relays video playback events from the MediaView built by FBHighNativeAd to whichever
 * FBHighMediaViewListener that object holds when each event arrives. getInternalMediaListener
 * makes one forwarder lazily and hands it to each new MediaView, so the app listener can be set,
 * swapped or cleared with setMediaViewListener or release without touching the MediaView. Every
 * callback works the same way: it reads outer.mediaListener once and passes the event on only when
 * that is non-null.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;

class MediaViewForwarder implements MediaViewListener {

    /**
     * Back-reference whose mediaListener field is read on each event; the reference itself is
     * never changed after construction.
     */
    final FBHighNativeAd outer;

    MediaViewForwarder(FBHighNativeAd outer) {
        this.outer = outer;
    }

    @Override
    public void onVolumeChange(MediaView mediaView, float volume) {
        // Copying the field into a local makes the null check and the call use the same listener,
        // even if the field is replaced in between.
        final FBHighMediaViewListener listener = outer.mediaListener;
        if (listener != null) {
            listener.onVolumeChange(mediaView, volume);
        }
    }

    @Override
    public void onPause(MediaView mediaView) {
        final FBHighMediaViewListener listener = outer.mediaListener;
        if (listener != null) {
            listener.onPause(mediaView);
        }
    }

    @Override
    public void onPlay(MediaView mediaView) {
        final FBHighMediaViewListener listener = outer.mediaListener;
        if (listener != null) {
            listener.onPlay(mediaView);
        }
    }

    @Override
    public void onComplete(MediaView mediaView) {
        final FBHighMediaViewListener listener = outer.mediaListener;
        if (listener != null) {
            listener.onComplete(mediaView);
        }
    }

    @Override
    public void onEnterFullscreen(MediaView mediaView) {
        final FBHighMediaViewListener listener = outer.mediaListener;
        if (listener != null) {
            listener.onEnterFullscreen(mediaView);
        }
    }

    @Override
    public void onExitFullscreen(MediaView mediaView) {
        final FBHighMediaViewListener listener = outer.mediaListener;
        if (listener != null) {
            listener.onExitFullscreen(mediaView);
        }
    }

    @Override
    public void onFullscreenForeground(MediaView mediaView) {
        final FBHighMediaViewListener listener = outer.mediaListener;
        if (listener != null) {
            listener.onFullscreenForeground(mediaView);
        }
    }

    @Override
    public void onFullscreenBackground(MediaView mediaView) {
        final FBHighMediaViewListener listener = outer.mediaListener;
        if (listener != null) {
            listener.onFullscreenBackground(mediaView);
        }
    }
}
