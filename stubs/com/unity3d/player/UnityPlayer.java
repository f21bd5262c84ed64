// Stands for Unity's player: the engine that hosts the com.syvivex plug-ins.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The activity the game runs in; set by the engine (the host). */
    public static Activity currentActivity;

    /** Every message sent to the game, in order, as {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[] { gameObject, method, message });
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
