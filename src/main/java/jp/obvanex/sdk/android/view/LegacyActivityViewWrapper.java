package jp.obvanex.sdk.android.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Before API level 11 there are no system UI flags: hiding makes the activity's window full
 * screen, whatever the mode.
 */
class LegacyActivityViewWrapper extends ActivityViewWrapper {
    LegacyActivityViewWrapper(Activity activity, View view, int mode) {
        super(activity, view, mode);
    }

    @Override
    public void show() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setShown(true);
    }

    @Override
    public void hide() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setShown(false);
    }

    @Override
    public void refresh() {
        activity.getWindow().setFlags(shown ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
