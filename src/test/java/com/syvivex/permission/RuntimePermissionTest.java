/*
 * Drives the RuntimePermission singleton from a Robolectric activity that poses as Unity's current
 * activity. The tests check its effects through the shadow activity and through the messages
 * recorded in UnityPlayer.messages. Before each test, setUp replaces the activity, empties the
 * message list and clears the plug-in's static currentActivity field, so no test runs against an
 * earlier test's activity. The tests cover four paths: the system request, the explanation dialog
 * that leads to it, the JSON result message built from a request code and a grant array, and the
 * intent that opens the app's settings page.
 */
package com.syvivex.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final RuntimePermission permission = RuntimePermission.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Cleared so that get(0) in a test is the first message that test caused.
        UnityPlayer.messages.clear();
        // The plug-in keeps the first activity it sees; each test has a new one.
        Field kept = RuntimePermission.class.getDeclaredField("currentActivity");
        // Reflection makes the field writable, and set(null, null) writes a static field with no
        // receiver.
        kept.setAccessible(true);
        kept.set(null, null);
    }

    @Test
    public void requestAsksTheSystemOrSendsGranted() {
        assertFalse(permission.isPermissionGranted(CAMERA));
        permission.requestPermission(CAMERA);
        // With the permission not granted, the request goes to the system: the shadow activity
        // records it, and the code must be 905001.
        assertEquals(905001, shadowOf(activity).getLastRequestedPermission().requestCode);

        // After the application shadow grants CAMERA, a second request sends a PermissionGranted
        // message to the PermissionController__ object, with the permission as its argument.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(permission.isPermissionGranted(CAMERA));
        permission.requestPermission(CAMERA);
        assertArrayEquals(new String[] {"PermissionController__", "PermissionGranted", CAMERA}, UnityPlayer.messages.get(0));
    }

    @Test
    public void explanationOkOrCancelGoesOnToTheRequest() {
        permission.requestPermission(CAMERA, "Camera", "To scan codes");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so anything the dialog posts runs before the last requested
        // permission is read.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest afterOk = shadowOf(activity).getLastRequestedPermission();
        assertEquals(905001, afterOk.requestCode);

        permission.requestPermission(CAMERA, "Camera", "To scan codes");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // A different PermissionsRequest object after cancel shows that a second system request
        // was made, so cancel does not drop the request.
        assertNotSame(afterOk, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void resultIsSentAsJson() throws Exception {
        String[] camera = {CAMERA};
        // The result must be true for code 905001 and also for a foreign code 1, but the foreign
        // code reports -1 even though the grant array says granted. An empty permission array
        // returns false and sends an empty permission with -1.
        assertTrue(RuntimePermission.RequestPermissionResult(905001, camera, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertLastResult(CAMERA + " 0");
        assertTrue(RuntimePermission.RequestPermissionResult(1, camera, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertLastResult(CAMERA + " -1");
        assertFalse(RuntimePermission.RequestPermissionResult(905001, new String[0], new int[0]));
        assertLastResult(" -1");
    }

    private void assertLastResult(String permissionAndResult) throws Exception {
        // Element 1 of the newest message is the method name and element 2 is JSON with permission
        // and result. Joining them lets one assert check all three, for example "PermissionResult
        // android.permission.CAMERA 0".
        String[] message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        JSONObject json = new JSONObject(message[2]);
        assertEquals("PermissionResult " + permissionAndResult, message[1] + " " + json.getString("permission") + " " + json.getString("result"));
    }

    @Test
    public void settingsOpenOnTheAppsPage() {
        // The started intent must open the app details screen, with a package: URI naming this
        // activity's package.
        permission.openSettingDetail();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }
}
