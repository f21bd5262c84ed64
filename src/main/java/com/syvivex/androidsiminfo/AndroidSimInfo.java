/*
 * Reads device, SIM and locale details as strings through Android system services taken from one
 * Activity. The constructor looks up the content resolver, telephony manager and Wi-Fi manager
 * once, and each getter then makes a single call on one of them or on a platform default. Each
 * instance stays tied to the context it was built from.
 */
package com.syvivex.androidsiminfo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

public class AndroidSimInfo {
    private ContentResolver contentResolver;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;

    /**
     * Builds a new instance on every call, so each caller gets fresh service handles from the
     * given activity.
     */
    public static AndroidSimInfo GetInstance(Activity currentActivity){
        return new AndroidSimInfo(currentActivity);
    }

    AndroidSimInfo(Activity currentActivity){
        contentResolver = currentActivity.getContentResolver();
        telephonyManager = (TelephonyManager)currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // The Wi-Fi manager comes from the application context rather than the activity, so the
        // handle is not tied to the activity's lifetime.
        wifiManager = (WifiManager)currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public String  GetAndroidId(){
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }
    public String  GetMacAddress(){
        return wifiManager.getConnectionInfo().getMacAddress();
    }
    public String  GetICCID(){
        // Like the next two getters, this telephony call needs the phone-state permission on
        // current platforms, and without it the platform throws a SecurityException.
        return telephonyManager.getSimSerialNumber();
    }
    public String  GetIMEI(){
        return telephonyManager.getDeviceId();
    }
    public String  GetIMSI(){
        return telephonyManager.getSubscriberId();
    }
    public String GetLocale(){
        return Locale.getDefault().toString();
    }
    public String GetTimeZone(){
        return TimeZone.getDefault().getID();
    }
    public String GetSerial(){
        return Build.SERIAL;
    }

}
