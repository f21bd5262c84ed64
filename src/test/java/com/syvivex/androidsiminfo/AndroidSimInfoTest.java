/*
 * Checks that AndroidSimInfo returns the device identifiers the platform holds. READ_PHONE_STATE
 * is granted, and the shadow telephony manager and secure settings are seeded with known values.
 * Each getter must return what was seeded, and the locale must follow the ja-rJP qualifier as
 * ja_JP. The time zone, serial and MAC address must equal what the platform reports directly.
 */
package com.syvivex.androidsiminfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class AndroidSimInfoTest {
    @Test
    public void readsEveryIdentifier() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        telephony.setDeviceId("imei-1");
        telephony.setSimSerialNumber("iccid-1");
        telephony.setSubscriberId("imsi-1");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");

        AndroidSimInfo info = AndroidSimInfo.GetInstance(activity);
        // Joining the five values with spaces checks them in one assert, and the failure message
        // shows which one differs.
        assertEquals("android-1 iccid-1 imei-1 imsi-1 ja_JP", String.join(" ",
                info.GetAndroidId(), info.GetICCID(), info.GetIMEI(), info.GetIMSI(), info.GetLocale()));
        // Concatenation compares the time zone ID and Build.SERIAL in one assert.
        assertEquals(TimeZone.getDefault().getID() + Build.SERIAL, info.GetTimeZone() + info.GetSerial());
        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);
        assertEquals(wifi.getConnectionInfo().getMacAddress(), info.GetMacAddress());
    }
}
