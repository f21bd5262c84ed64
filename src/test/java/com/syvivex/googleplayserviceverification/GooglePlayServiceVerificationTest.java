/*
 * Checks GooglePlayServiceVerification against the package manager. A fresh Robolectric device has
 * no package named com.google.android.gms, so the check is false and the prompting method shows an
 * alert dialog. Once a package with that name is installed in the shadow package manager, the
 * check passes.
 */
package com.syvivex.googleplayserviceverification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayServiceVerificationTest {
    @Test
    public void missingServicesShowTheDialogInstalledOnesPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(GooglePlayServiceVerification.isGooglePlayServicesAvailable(activity));
        GooglePlayServiceVerification.googlePlayServicesAvailable(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Only the package name is set on the installed package, and that is enough for the check
        // to pass.
        shadowOf(activity.getPackageManager()).installPackage(services);
        assertTrue(GooglePlayServiceVerification.isGooglePlayServicesAvailable(activity));
    }
}
