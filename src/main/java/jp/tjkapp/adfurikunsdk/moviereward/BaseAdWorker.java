package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * What every ad-network worker shares: the activity and option Bundle it works with, its test
 * flag, its name, its network key and the check that the network's SDK is present.
 * getAdNetworkKey() is declared here, in Java, so the Kotlin workers can read it as adNetworkKey.
 */
public abstract class BaseAdWorker {

    protected Activity mActivity;
    protected Bundle mMetaData;
    protected boolean mIsTestMode;
    protected String mWorkerName = getClass().getSimpleName();
    // Native (banner) size or rectangle size, for the workers that load both
    protected boolean mIsNativeAd = true;
    // The package name the network's options name; kept for the worker's own use
    protected String mPackageName;

    private Handler mHandler;
    private Runnable mViewableChecker;

    public abstract String getAdNetworkKey();

    public abstract String getAdNetworkName();

    public abstract boolean isEnable();

    public abstract boolean isProvideTestMode();

    public abstract void initWorker();

    public abstract void preload();

    public abstract boolean isPrepared();

    /**
     * Takes the activity and the network's options, then sets the network up.
     */
    public void init(Activity activity, Bundle options) {
        mActivity = activity;
        mMetaData = options;
        initWorker();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Bundle getOptions() {
        return mMetaData;
    }

    public void play() {
    }

    public void resume() {
        LogUtil.debug("adfurikun", mWorkerName + ": resume");
    }

    public void pause() {
        LogUtil.debug("adfurikun", mWorkerName + ": pause");
    }

    public void destroy() {
        stopViewableChecker();
        mViewableChecker = null;
    }

    /**
     * The view the ad shows in, when the network gives one.
     */
    public View getAdView() {
        return null;
    }

    /**
     * A network is usable only when its SDK class is on the class path.
     */
    protected boolean isEnable(String adNetworkKey, String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.debug_w("adfurikun", mWorkerName + ": " + adNetworkKey + " is off, " + className + " is missing");
            return false;
        }
    }

    /**
     * Starts checking once a second whether the ad view is at least half on screen.
     */
    protected void createViewableChecker() {
        stopViewableChecker();
        mViewableChecker = new ViewableChecker();
        startViewableChecker();
    }

    protected void startViewableChecker() {
        Runnable checker = mViewableChecker;
        if (checker != null) {
            handler().removeCallbacks(checker);
            handler().post(checker);
        }
    }

    protected void stopViewableChecker() {
        Runnable checker = mViewableChecker;
        if (checker != null) {
            handler().removeCallbacks(checker);
        }
    }

    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    // Logs the first viewable impression, then ends; until then it runs again each second.
    private final class ViewableChecker implements Runnable {
        @Override
        public void run() {
            View view = getAdView();
            Rect visible = new Rect();
            if (view != null && view.isShown() && view.getGlobalVisibleRect(visible)
                    && 2L * visible.width() * visible.height() >= (long) view.getWidth() * view.getHeight()) {
                LogUtil.debug("adfurikun", mWorkerName + ": viewable impression");
                mViewableChecker = null;
                return;
            }
            handler().postDelayed(this, 1000);
        }
    }
}
