/*
 * Caches one long, the last clear time, in a static field backed by a private preferences file, so
 * every caller shares one copy.
 */
package com.doodlemobile.appcenter.util;

import android.content.Context;
import android.content.SharedPreferences;

// Static, as its callers use it: the constructor binds the preferences, load() reads them.
public class PrefsHelper {
	private static final String PREFS_NAME = "doodle_appcenter";
	private static final String KEY_LAST_CLEAR_TIME = "last_clear_time";

	private static SharedPreferences sPrefs = null;
	private static long sLastClearTime = 0;

	public PrefsHelper(Context context) {
		sPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean needsInit() {
		return sPrefs == null;
	}

	/**
	 * sPrefs starts null, so the constructor must run first; needsInit() tells callers whether it
	 * has.
	 */
	public static void load() {
		sLastClearTime = sPrefs.getLong(KEY_LAST_CLEAR_TIME, 0);
	}

	public static long getLastClearTime() {
		return sLastClearTime;
	}

	public static void setLastClearTime(long time) {
		sLastClearTime = time;
		// commit() writes synchronously, so the value is stored when this returns.
		sPrefs.edit().putLong(KEY_LAST_CLEAR_TIME, time).commit();
	}
}
