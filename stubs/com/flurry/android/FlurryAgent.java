/*
 * Stand-in for the Flurry analytics SDK, which no package registry serves here.
 * It records the sessions and events it is given in the log and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end " + context.getClass().getName());
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, eventId);
    }

    public static void logEvent(String eventId, boolean timed) {
        Log.i(TAG, eventId + " " + timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, eventId + " " + parameters);
    }
}
