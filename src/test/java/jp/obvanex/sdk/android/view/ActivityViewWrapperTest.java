/*
 * Checks that the wrapper for a decor view sets the given system UI flags on hide, clears them on
 * show, sets them again on refresh after the system has reset them, and reports only changes of
 * state to its listener.
 */
package jp.obvanex.sdk.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewWrapperTest {
    private static final int MODE = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    @Test
    public void hidesShowsAndRefreshesTheSystemBars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = activity.getWindow().getDecorView();
        List<Boolean> states = new ArrayList<>();
        ActivityViewWrapper wrapper = ActivityViewWrapper.create(activity, view, MODE);
        assertTrue(wrapper instanceof HoneycombActivityViewWrapper);
        wrapper.setListener(states::add);
        wrapper.hide();
        // A second hide adds no listener call, so the list ends as [false, true]: false from the
        // first hide and true from show, with nothing from refresh.
        wrapper.hide();
        assertEquals(MODE, view.getSystemUiVisibility());
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE); // as the system does on a swipe
        wrapper.refresh();
        assertEquals(MODE, view.getSystemUiVisibility());
        wrapper.show();
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, view.getSystemUiVisibility());
        assertEquals(Arrays.asList(false, true), states);
    }
}
