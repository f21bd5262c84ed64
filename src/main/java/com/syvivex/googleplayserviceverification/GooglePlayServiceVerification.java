/*
 * Checks whether Google Play services are usable on this device. One method hands the result code
 * to the library so it can show its own error dialog, and the other turns the same code into a
 * boolean. Both ask GoogleApiAvailability, and neither keeps state between calls.
 */
package com.syvivex.googleplayserviceverification;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServiceVerification {
    private final static boolean isDebug = false;
    private final static String Tab = "--- ";
    private static String indent = Tab;

    private static void traceBeginMethod(String method) {
    }

    private static void traceEndMethod(String method) {
    }

    private static void traceLog(String message) {
    }

    public static void googlePlayServicesAvailable(Activity activity)
    {
        traceBeginMethod("googlePlayServicesAvailable");

        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // The library shows a dialog only for a user-resolvable error code, so nothing appears on
        // success. The number passed is the request code that the dialog's resolution flow reports
        // back with.
        GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, resultCode, 20180107);

        traceEndMethod("googlePlayServicesAvailable");
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity){
        traceBeginMethod("googlePlayServicesAvailable");
        boolean isSuccess = false;

        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        traceLog("resultCode: " + resultCode);
        // Only SUCCESS sets the flag. Missing, outdated, disabled and any other codes all fall
        // through to the empty default, so the method returns false for them.
        switch (resultCode){
            case ConnectionResult.SUCCESS:
                isSuccess = true;
                break;

            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            default:
        }

        traceEndMethod("googlePlayServicesAvailable");

        return isSuccess;
    }
}
