package jp.obvanex.sdk.android.view;

import android.app.Activity;
import android.view.View;

/**
 * From API level 11 the view's system UI flags hide the system bars: mode holds the flags that
 * hide sets (View.SYSTEM_UI_FLAG_*).
 */
class HoneycombActivityViewWrapper extends ActivityViewWrapper {
    HoneycombActivityViewWrapper(Activity activity, View view, int mode) {
        super(activity, view, mode);
    }

    @Override
    public void show() {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setShown(true);
    }

    @Override
    public void hide() {
        view.setSystemUiVisibility(mode);
        setShown(false);
    }

    // The system clears the flags by itself (a swipe from the edge, a dialog): apply them again.
    @Override
    public void refresh() {
        view.setSystemUiVisibility(shown ? View.SYSTEM_UI_FLAG_VISIBLE : mode);
    }
}
