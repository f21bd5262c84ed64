package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/**
 * Follows its activity's lifecycle once registered with AdfurikunSdk.
 */
public abstract class AdfurikunLifeCycleObserver {
    // Names the observer in the lifecycle log
    protected String mInfo;
    // The activity whose lifecycle this observer follows
    protected Activity mHolderActivity;

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();
}
