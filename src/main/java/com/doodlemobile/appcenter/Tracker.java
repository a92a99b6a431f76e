package com.doodlemobile.appcenter;

import android.content.Context;
import android.util.Log;

// No analytics server: events go to the log.
public class Tracker {
	private static final String TAG = "Tracker";

	// The app the page is shown in.
	public static String sourceName = null;

	public static void start(Context context) {
		sourceName = context.getPackageName();
	}

	public static boolean isStarted() {
		return sourceName != null;
	}

	public static void trackEvent(String category, String action, String label) {
		Log.i(TAG, category + " / " + action + " / " + label);
	}
}
