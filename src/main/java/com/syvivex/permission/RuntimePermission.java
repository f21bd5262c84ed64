/*
 * Connects Android runtime permissions to a Unity scene. Callers check or request a permission,
 * and answers go back through UnitySendMessage to the object PermissionController__. Below API
 * level M every permission counts as granted. A request either sends PermissionGranted at once or
 * starts the system prompt with a fixed request code. RequestPermissionResult takes the arguments
 * of the activity's permission callback and sends a JSON object to PermissionResult. The activity
 * is read from UnityPlayer when first needed and kept in static state that the singleton shares.
 */
package com.syvivex.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

public class RuntimePermission {
    
    private final static boolean isDebug = false;
    private static final String Tab = "--- ";
    private static String indent = Tab;
    private static void traceBeginMethod(String method) {

    }
    private static void traceEndMethod(String method) {

    }
    private static void traceLog(String message) {

    }

    private final static String TAG = "RunTimePermission";
    
    private final static String METHOD_RESULT = "PermissionResult";
    private final static String METHOD_GRANTED = "PermissionGranted";
    private final static String BIND_OBJECT = "PermissionController__";

    /**
     * The single instance is created eagerly, and the private constructor makes getInstance the
     * only way to reach it.
     */
    private static RuntimePermission innerInstance = new RuntimePermission();
    
    private static Activity currentActivity = null;
    /**
     * This is the code passed to requestPermissions and compared in RequestPermissionResult. A
     * result that carries any other code is reported as -1.
     */
    private static int requestCode__ = 905001;
    
    private RuntimePermission(){
        
    }
    
    public static RuntimePermission getInstance(){
        return innerInstance;
    }

    public static Activity activity(){
        
        traceBeginMethod("activity");
        
        // The first non-null activity is cached, and later calls return it even if Unity's current
        // activity changes. A null result is looked up again on the next call.
        if (currentActivity == null) {
            currentActivity = UnityPlayer.currentActivity;
            traceLog("activity initialized");
            traceLog("activity = " + currentActivity);
        }
        
        traceEndMethod("activity");
        return currentActivity;
    }


    private boolean isRuntimePermissionModel(){
        traceBeginMethod("isRuntimePermissionModel()");
        boolean is = false;

        traceLog(Build.VERSION.SDK_INT + " : " + Build.VERSION_CODES.M);
        // M is the first level with runtime permissions. Below it, permissions are granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            is = true;
        }
        
        traceEndMethod("isRuntimePermissionModel()");
        return is;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermission(String permission){
        traceBeginMethod("isPermission");
        boolean is = false;

        // Activity.checkSelfPermission exists only from M on, so isPermissionGranted calls this
        // only after the version check.
        if (activity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            is = false;
        } else {
            is = true;
        }

        traceEndMethod("isPermission");
        return is;
    }

    @TargetApi(Build.VERSION_CODES.M)
    final void sendRequesrPermission(String permission){
        traceBeginMethod("sendRequesrPermission");

        // The request is asynchronous. The user's answer arrives later in the activity's
        // permission callback, not here.
        activity().requestPermissions(new String[] { permission }, requestCode__);            
        
        traceEndMethod("sendRequesrPermission");
    }

    public boolean isPermissionGranted(String permission){
        traceBeginMethod("isRequestPermission()");
        traceLog("permission = " + permission);
        
        boolean is = false;

        // From M on, the answer comes from checkSelfPermission. Below M the method returns true
        // without asking, because permissions were granted at install.
        if (isRuntimePermissionModel()) {
            traceEndMethod("isRequestPermission()");
            
            if(isPermission(permission))
                is = true;
        } else {
            traceLog("SDKver under 23");
            
            is = true;
            traceEndMethod("isRequestPermission()");
        }
        
        return is;        
    }

    public void requestPermission(final String permission) {
        traceBeginMethod("requestPermission()");
        traceLog("permission = " + permission);
        
        // If the permission is already held, Unity hears about it immediately. Otherwise nothing
        // is sent to Unity until RequestPermissionResult runs.
        if (isPermissionGranted(permission)) {
            traceLog("permission granted");
            sendPermissionGranted(permission);
        } else {
            traceLog("permission denied");
            sendRequesrPermission(permission);
        }

        traceEndMethod("requestPermission()");
    }


    // Shows an explanation dialog first; OK or cancel both go on to the system request
    public void requestPermission(final String permission, final String title, final String body){
        traceBeginMethod("requestPermission()");
        traceLog("permission = " + permission);
    
        if(isPermissionGranted(permission)){
            traceLog("permission granted");
            sendPermissionGranted(permission);
        }
        else {
            traceLog("permission denied");
                        
            // An AlertDialog must be built and shown on the UI thread, so the dialog work is
            // posted there from whatever thread called in.
            activity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity());
                    
                        builder.setTitle(title);
                        builder.setMessage(body);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendRequesrPermission(permission);
                                }
                            });                        

                        // There is no negative button, and a back press or an outside tap cancels
                        // the dialog. Cancelling still leads to the system request, so dismissing
                        // the explanation never skips it.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    sendRequesrPermission(permission);
                                }
                            });
                        
                        builder.show();
                    }
                });
        }
        
        traceEndMethod("requestPermission()");
    }

    private void sendPermissionGranted(String permission){
        UnityPlayer.UnitySendMessage(BIND_OBJECT, METHOD_GRANTED, permission);       
    }

    /**
     * Only the first permission and the first grant result are read. The map starts as permission
     * "" and result "-1". When both arrays are non-empty and the first permission is non-null, the
     * name is filled in, and result becomes "0" only if the request code is 905001 and the grant
     * is PERMISSION_GRANTED. For example, code 905001 with grantResults {0} for CAMERA sends
     * {"permission":"android.permission.CAMERA","result":"0"}. The method returns true whenever
     * the arrays were usable, even if the request code did not match.
     */
    public static boolean RequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        
        boolean result = false;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("permission", "");
        map.put("result", Integer.toString(-1));
        
        if ((permissions.length > 0) && (permissions[0] != null) && (grantResults.length > 0)) {    
            traceLog("Permission Result");

            map.put("permission", permissions[0]);

            if (requestCode == requestCode__) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    traceLog("Permission Granted");
                    map.put("result", Integer.toString(0));
                }
            }
            result = true;
                
        } else {
            traceLog("Permission Result Error; ");
        }
        
        // The message is sent in every case, including empty arrays from an interrupted request.
        // Unity therefore always receives a reply, with result -1 when the request did not
        // succeed.
        JSONObject json = new JSONObject(map);
        UnityPlayer.UnitySendMessage(BIND_OBJECT, METHOD_RESULT, json.toString());
                
        return result;
    }

    /**
     * Opens the system's app-details settings page for this package, where the user can change
     * permissions by hand. The action expects a "package:<name>" URI.
     */
    public void openSettingDetail(){
        traceBeginMethod("openSettingDetail()");
        traceLog("package = " + activity().getPackageName());
        
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity().getPackageName()));    
        activity().startActivity(intent);

        traceEndMethod("openSettingDetail()");
    }
    
}
