/*
 * Checks that PrefInfo-annotated fields are filled either from a string resource or from the
 * default shared preferences, and that preference fields fall back to the annotation's default
 * when nothing is stored. bind reflects over Bound's declared fields and hands each annotated one
 * to the binder for its value type. The test binds once against empty preferences, then stores
 * values and binds a fresh object again.
 */
package com.rallario.initializehelper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallario.equalizer.R;
import com.rallario.initializehelper.annotation.PrefInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrefInfoTest {

    static class Bound {
        @PrefInfo(keyResId = PrefInfo.INVALID_RESID, defValueResIdOrDefValue = R.string.app_name,
                type = PrefInfo.ValueType.XML_STRING)
        String appName;

        /**
         * With no stored value this field gets the app_name string ("Equalizer"), and rate gets
         * the literal 7.
         */
        @PrefInfo(keyResId = R.string.settings_key_feedback, defValueResIdOrDefValue = R.string.app_name,
                type = PrefInfo.ValueType.PREF_STRING)
        String feedback;

        @PrefInfo(keyResId = R.string.settings_key_rate, defValueResIdOrDefValue = 7,
                type = PrefInfo.ValueType.PREF_INTEGER)
        int rate;
    }

    /**
     * Fills a new Bound from the given context; setAccessible is needed because the binder lives
     * in another package and these fields are package-private.
     */
    private static Bound bind(Context context) throws Exception {
        Bound bound = new Bound();
        for (Field field : Bound.class.getDeclaredFields()) {
            PrefInfo prefInfo = field.getAnnotation(PrefInfo.class);
            if (prefInfo != null) {
                field.setAccessible(true);
                prefInfo.type().bindFromPref(bound, prefInfo, field, context);
            }
        }
        return bound;
    }

    @Test
    public void bindsResourceFieldsAndPreferenceFieldsWithTheirDefaults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bound defaults = bind(context);
        assertEquals("Equalizer", defaults.appName);
        assertEquals("Equalizer", defaults.feedback);
        assertEquals(7, defaults.rate);

        // commit writes synchronously, so the second bind reads "stored" and 3 in place of the
        // defaults "Equalizer" and 7; appName keeps its resource value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.settings_key_feedback), "stored")
                .putInt(context.getString(R.string.settings_key_rate), 3).commit();
        Bound stored = bind(context);
        assertEquals("stored", stored.feedback);
        assertEquals(3, stored.rate);
    }
}
