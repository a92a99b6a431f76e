/*
 * Wraps the Flurry analytics agent in static calls that open and close a session for an activity
 * and log named events, with or without a parameter. Every call sits in a try block that swallows
 * any exception, so an analytics failure never reaches the caller. The string constants are the
 * event names other screens, such as the settings screen, pass to logEvent, and getVersion and
 * IsHigherThan23 read the running platform API level.
 */
package com.rallario.equalizer;

import android.app.Activity;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class DoodleHelper {
    /**
     * Passed as the API key each time onStart opens a session.
     */
    public final static String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

    public final static String auto_start = "auto_start";
    public final static String eq_btn_delete = "eq_btn_delete";
    public final static String eq_btn_global_toggle_click = "eq_btn_global_toggle_click";
    public final static String eq_btn_preset = "eq_btn_preset";
    public final static String eq_btn_save = "eq_btn_save";
    public final static String eq_btn_volume_click = "eq_btn_volume_click";
    public final static String eq_seekbar_band_click = "eq_seekbar_band_click";
    public final static String eq_seekbar_bass_click = "eq_seekbar_bass_click";
    public final static String eq_seekbar_vr_click = "eq_seekbar_vr_click";
    public final static String pub_btn_quit_click = "pub_btn_quit_click";
    public final static String pub_btn_quit_long_click = "pub_btn_quit_long_click";
    public final static String setting_equalizer_default = "setting_equalizer_default";
    public final static String setting_exit = "setting_exit";
    public final static String setting_feedback = "setting_feedback";
    public final static String setting_rate = "setting_rate";
    public final static String setting_show_notification = "setting_show_notification";
    public final static String show_animation = "show_animation";
    public final static String vl_btn_equalizer_click = "vl_btn_equalizer_click";
    public final static String vl_seekbar_volume_click = "vl_seekbar_volume_click";
    
    public static void onCreate(Activity activity) {  
    }  

    /**
     * Opens a Flurry session for the given activity; onEnd closes it, so the two are meant to be
     * called as a pair.
     */
    public static void onStart(Activity activity) {  
        try {  
            FlurryAgent.onStartSession(activity, FLURRY_KEY);  
        } catch (Exception e) {
        }  
    }  

    public static void onEnd(Activity activity) {  
        try {  
            FlurryAgent.onEndSession(activity);  
        } catch (Exception e) {
        }  
    }  

    public static void logEvent(String key) {  
        try {  
            FlurryAgent.logEvent(key);  
        } catch (Exception e) {
        }  
    }  

    /**
     * Passes the flag unchanged as the boolean argument of FlurryAgent.logEvent; the settings
     * screen passes a checkbox state here.
     */
    public static void logEvent(String key, boolean on) {  
        try {  
            FlurryAgent.logEvent(key, on);  
        } catch (Exception e) {
        }  
    }  

    public static void logEvent(String key, int value) {  
        try {  
            // Builds a one-entry map whose key is the event name itself and whose value is the
            // number as text, e.g. key eq_btn_save with 5 gives {eq_btn_save=5}.
            HashMap<String, String> parameters = new HashMap<String, String>();  
            parameters.put(key, String.valueOf(value));  
            FlurryAgent.logEvent(key, parameters);  
        } catch (Exception e) {
        }  
    }  
    
    public static int getVersion() {
        return Build.VERSION.SDK_INT;
      }
    
    // True when running above API level 10.
    public static boolean IsHigherThan23() {
        return getVersion() > Build.VERSION_CODES.GINGERBREAD_MR1;
    }
}
