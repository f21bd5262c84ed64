package jp.obvanex.sdk.android.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Base for wrappers that show, hide and refresh a view on an activity; the subclass depends on the
 * platform level.
 */
public abstract class ActivityViewWrapper {
    private static ActivityViewWrapper.StateListener defaultListener = new NoOpStateListener();
    protected Activity activity;
    protected int mode;
    protected ActivityViewWrapper.StateListener listener;
    protected View view;
    /** Whether the view is shown, as last asked; a wrapper starts shown. */
    protected boolean shown = true;

    protected ActivityViewWrapper(Activity activity, View view, int mode) {
        // Starts with the shared default so the listener is not null before setListener is called.
        this.listener = defaultListener;
        this.activity = activity;
        this.view = view;
        this.mode = mode;
    }

    public static ActivityViewWrapper create(Activity activity, View view, int mode) {
        // API level 11 and above gets the Honeycomb wrapper; older levels get the legacy one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new HoneycombActivityViewWrapper(activity, view, mode) : new LegacyActivityViewWrapper(activity, view, mode);
    }

    public abstract void show();

    public abstract void hide();

    public abstract void refresh();

    // A null listener falls back to the shared default one.
    public void setListener(ActivityViewWrapper.StateListener listener) {
        this.listener = listener == null ? defaultListener : listener;
    }

    // Both wrappers record their state here, so the listener hears of each change once.
    protected void setShown(boolean shown) {
        if (this.shown != shown) {
            this.shown = shown;
            listener.onStateChanged(shown);
        }
    }

    public interface StateListener {
        void onStateChanged(boolean state);
    }
}
