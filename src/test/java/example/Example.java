/*
 * Runs each area of the program once from a Robolectric activity and prints the results without
 * asserting anything. The areas are a Gson converter round trip, the Unity-facing plug-ins, the
 * system-bar wrapper, the native movie ad, a single ad network worker and the video ad view.
 * Callbacks are caught either by anonymous listeners or by dynamic proxies that print each
 * method's name and arguments. Where an answer is posted to the main looper, the looper's shadow
 * is idled so the callback runs before the next step.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.view.AdConfig;
import com.adsdk.view.AdView2;
import com.adsdk.view.AdViewListener;
import com.syvivex.androidsiminfo.AndroidSimInfo;
import com.syvivex.googleplayserviceverification.GooglePlayServiceVerification;
import com.syvivex.permission.RuntimePermission;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import jp.obvanex.sdk.android.view.ActivityViewWrapper;
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorker;
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorker_6017;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdInfo;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdLoadListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdVideoListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/** Plays the host (an app, or Unity for com.syvivex) for each area and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity, created
     * and taken to the resumed state.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    @SuppressWarnings("unchecked")
    public void converter() throws Exception {
        GsonConverterFactory factory = GsonConverterFactory.create();
        Annotation[] none = new Annotation[0];
        // Reads the JSON into a Map; with an untyped target, Gson reads the number as a double, so
        // count prints as 3.0.
        Object read = factory.responseBodyConverter(Map.class, none, null).convert(ResponseBody.create(null, "{\"name\":\"ball\",\"count\":3}"));
        System.out.println("Gson converter read: " + read);
        // The factory returns a converter typed by wildcard, hence the unchecked cast that lets it
        // take the Map read above and write it back as JSON.
        RequestBody body = ((Converter<Object, RequestBody>) factory.requestBodyConverter(Map.class, none, none, null)).convert(read);
        Buffer content = new Buffer();
        // The body is written into an okio Buffer so its bytes can be read back as UTF-8 text.
        body.writeTo(content);
        System.out.println("Gson converter written: " + body.contentType() + " " + content.readUtf8());
    }

    @Test
    public void unityPlugins() {
        // Set first, because the plug-ins below are given UnityPlayer.currentActivity or look it
        // up.
        UnityPlayer.currentActivity = activity;
        AndroidSimInfo sim = AndroidSimInfo.GetInstance(UnityPlayer.currentActivity);
        System.out.println("AndroidSimInfo: " + sim.GetAndroidId() + " " + sim.GetMacAddress() + " " + sim.GetLocale() + " " + sim.GetTimeZone());
        System.out.println("Play services available: " + GooglePlayServiceVerification.isGooglePlayServicesAvailable(activity));
        RuntimePermission.getInstance().requestPermission(Manifest.permission.CAMERA);
        // Unity's activity hands the system's answer (here: granted) back to the plug-in.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A grant array of {0} means PERMISSION_GRANTED; the request code and permissions go back
        // exactly as the shadow recorded them.
        RuntimePermission.RequestPermissionResult(request.requestCode, request.requestedPermissions, new int[] {0});
        // Each recorded message is a string array, printed space-separated.
        UnityPlayer.messages.forEach(m -> System.out.println("UnitySendMessage: " + String.join(" ", m)));
    }

    @Test
    public void viewWrapper() {
        // The listener hears false on hide and true on show, so both states are printed.
        ActivityViewWrapper wrapper = ActivityViewWrapper.create(activity, activity.getWindow().getDecorView(), View.SYSTEM_UI_FLAG_FULLSCREEN);
        wrapper.setListener(shown -> System.out.println("ActivityViewWrapper shown: " + shown));
        wrapper.hide();
        wrapper.show();
    }

    @Test
    public void movieNativeAd() throws Exception {
        // The settings server is the stand-in folder; its movie_native_sample unit lists DFP (6019), then Five (6018).
        AdfurikunSdk.setSettingsBaseUrl(new File("stubs/adsettings").toURI().toString());
        AdfurikunMovieNativeAd ad = new AdfurikunMovieNativeAd(activity, "movie_native_sample");
        ad.setAdfurikunNativeAdLoadListener(new AdfurikunMovieNativeAdLoadListener() {
            public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo info, String message) {
                System.out.println("AdfurikunMovieNativeAd loaded: " + info.getAdNetworkKey() + " " + info.getAdUnitId() + " (" + message + ")");
            }

            public void onNativeAdLoadError(AdfurikunMovieError error, String message) {
                System.out.println("AdfurikunMovieNativeAd load error: " + error.getErrorMessage());
            }
        });
        ad.setAdfurikunNativeAdVideoListener(new AdfurikunMovieNativeAdVideoListener() {
            public void onNativeAdViewPlayStart(String key) {
                System.out.println("AdfurikunMovieNativeAd play start: " + key);
            }

            public void onNativeAdViewPlayFinish(String key, boolean isVideoAd) {
                System.out.println("AdfurikunMovieNativeAd play finish: " + key + " video: " + isVideoAd);
            }

            public void onNativeAdViewPlayFail(String key, AdfurikunMovieError error) {
                System.out.println("AdfurikunMovieNativeAd play fail: " + error.getErrorMessage());
            }
        });
        ad.load();
        // The settings are read on a thread of their own; the answers come on the main looper.
        for (int i = 0; i < 400 && !ad.isPrepared(); i++) {
            // Up to 400 rounds of 5 ms, about two seconds, stopping once the ad is prepared; each
            // round idles the main looper so any answer posted to it is delivered.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The ad is overlaid before play so its view has a place on the activity; after play,
        // child 0 of the native ad view is the view the chosen network put in it.
        ad.overlayOnActivity();
        ad.play();
        System.out.println("AdfurikunMovieNativeAd shows: " + ((ViewGroup) ad.getNativeAdView()).getChildAt(0));
        // After remove, getNativeAdView returns null, as the native ad test checks.
        ad.remove();
    }

    @Test
    public void workers() {
        // A worker taken on its own: Pangle (6017) loads a reward video, shows it once and reports each step.
        AdNetworkWorker_6017 worker = new AdNetworkWorker_6017();
        Bundle options = new Bundle();
        options.putString("appid", "app17");
        options.putString("ad_slot_id", "slot17");
        worker.init(activity, options);
        // One dynamic proxy implements every WorkerListener method at once, printing each call;
        // returning null suits these void callbacks.
        worker.setWorkerListener((AdNetworkWorker.WorkerListener) Proxy.newProxyInstance(AdNetworkWorker.WorkerListener.class.getClassLoader(),
                new Class<?>[] {AdNetworkWorker.WorkerListener.class}, (proxy, method, args) -> {
                    System.out.println("AdNetworkWorker_6017 " + method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        worker.preload();
        // The load is answered on the main looper, so the looper is idled before isPrepared is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("AdNetworkWorker_6017 prepared: " + worker.isPrepared());
        worker.play();
        shadowOf(Looper.getMainLooper()).idle();
        worker.destroy();
    }

    @Test
    public void adView() {
        // The same string serves as the data source given media info and as the config's movie
        // URL, so the shadow player finds a movie 3000 ms long with a 0 ms preparation delay.
        String movie = "https://ads.example/movie.mp4";
        // Robolectric's media player plays a movie once told its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AdConfig config = new AdConfig();
        config.setWidth(320);
        config.setHeight(180);
        config.setMovieUrl(movie);
        config.setEndCardUrl("https://ads.example/end.html");
        config.setSoundButtonEnabled(true);
        AdView2 ad = new AdView2(activity, config);
        ad.setAdViewListener((AdViewListener) Proxy.newProxyInstance(AdViewListener.class.getClassLoader(),
                new Class<?>[] {AdViewListener.class}, (proxy, method, args) -> {
                    // args is null for callbacks without parameters, hence the check before
                    // printing them.
                    System.out.println("AdView2 " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
        activity.addContentView(ad, ad.getLayoutParams());
        // Idled after the view is attached so work the view posts on attaching runs before
        // playback is toggled.
        shadowOf(Looper.getMainLooper()).idle();
        ad.togglePlayback();
        shadowOf(Looper.getMainLooper()).idle();
        ad.resume(); // AdView2's resume() pauses, and pause() resumes
        ad.togglePlayback();
        // Idling for three seconds lets the 3000 ms movie run to its end before release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ad.release();
    }
}
