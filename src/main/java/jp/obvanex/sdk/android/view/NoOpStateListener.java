package jp.obvanex.sdk.android.view;

/**
 * The listener a wrapper has until one is set: state changes go nowhere.
 */
class NoOpStateListener implements ActivityViewWrapper.StateListener {
    @Override
    public void onStateChanged(boolean state) {
    }
}
