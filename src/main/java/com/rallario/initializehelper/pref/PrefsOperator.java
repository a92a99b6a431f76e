/*
 * Reads the default shared preferences with keys, and most defaults, given as resource ids, so
 * preference names live in resources. getInstance builds a new instance on every call; nothing is
 * cached between calls.
 */
package com.rallario.initializehelper.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class PrefsOperator {
    private Resources mResources;
    private SharedPreferences mSharedPreferences;

    private PrefsOperator(Context context) {
        mResources = context.getResources();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrefsOperator getInstance(Context context) {
        return new PrefsOperator(context);
    }

    /**
     * Both the key and the default string are looked up in resources first.
     */
    public String getString(int keyResId, int defValueResId) {
        return mSharedPreferences.getString(mResources.getString(keyResId), mResources.getString(defValueResId));
    }

    public boolean getBoolean(int keyResId, int defValueResId) {
        return mSharedPreferences.getBoolean(mResources.getString(keyResId), mResources.getBoolean(defValueResId));
    }

    /**
     * Unlike the other getters, the default here is a plain int, not a resource id.
     */
    public int getInt(int keyResId, int defValue) {
        return mSharedPreferences.getInt(mResources.getString(keyResId), defValue);
    }
}
