/*
 * Shows the app's preference screen from R.xml.settings and reacts to taps on individual
 * preferences. onPreferenceTreeClick matches the tapped key against string resources, logs a
 * DoodleHelper event for each match, and for some keys also calls EqualizerActivity.setNeedToggle
 * or setNeedQuit or opens an outside app to rate or send feedback. The static needAnimation and
 * needAutoStart read two of those preferences from the default shared preferences for other
 * classes.
 */
package com.rallario.equalizer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Lets PreferenceActivity handle the tap first, then the key is compared with each
        // resource string in turn; only the first match acts, and an unmatched key just returns
        // true.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        try {
            if (preference.getKey().equals(getResources().getString(R.string.settings_key_show_notification))) {
                CheckBoxPreference checkbox =  (CheckBoxPreference) preference;
                DoodleHelper.logEvent(DoodleHelper.setting_show_notification, checkbox.isChecked());
            } else if (preference.getKey().equals(
                            getResources()
                                    .getString(R.string.settings_key_set_equalizer_default_screen))) {
                // Calls EqualizerActivity.setNeedToggle(true) before logging, so the flag is set
                // whatever the checkbox state.
                EqualizerActivity.setNeedToggle(true);
                CheckBoxPreference checkbox =  (CheckBoxPreference) preference;
                DoodleHelper.logEvent(DoodleHelper.setting_equalizer_default, checkbox.isChecked());
            } else if (preference.getKey().equals(getResources().getString(R.string.settings_key_exit))) {
                // Sets the quit flag on EqualizerActivity and then closes this screen.
                EqualizerActivity.setNeedQuit(true);
                DoodleHelper.logEvent(DoodleHelper.setting_exit);
                this.finish();
            } else if (preference.getKey().equals(getResources().getString(R.string.settings_key_rate))) {
                rate();
                DoodleHelper.logEvent(DoodleHelper.setting_rate);
            } else if (preference.getKey().equals(
                            getResources().getString(R.string.settings_key_feedback))) {
                feedback();
                DoodleHelper.logEvent(DoodleHelper.setting_feedback);
            } else if (preference.getKey().equals(getResources().getString(R.string.settings_key_show_animation))) {
                CheckBoxPreference checkbox =  (CheckBoxPreference) preference;
                DoodleHelper.logEvent(DoodleHelper.show_animation, checkbox.isChecked());
            } else if (preference.getKey().equals(getResources().getString(R.string.settings_key_auto_start))) {
                CheckBoxPreference checkbox =  (CheckBoxPreference) preference;
                DoodleHelper.logEvent(DoodleHelper.auto_start, checkbox.isChecked());
            }
        } catch (ActivityNotFoundException e) {
        }
        // True marks the tap as handled whichever branch ran.
        return true;
    }

    private void feedback() {
        try {
            // ACTION_SEND with the text/plain type and a fixed address, subject and body; the
            // chooser lets the user pick a mail or share app, and a missing handler is swallowed.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[] {
                        "feedback@app-support.example"
                    });
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Equalizer Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi");
            startActivity(Intent.createChooser(emailIntent, "EMail"));
        } catch (ActivityNotFoundException e) {
        }
    }

    private void rate() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK starts the store app in its own task; the market scheme is
            // handled only when a store app is installed, otherwise the catch shows a toast.
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rateIntent.setData(Uri.parse("market://details?id=com.rallario.equalizer"));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    SettingsActivity.this,
                    getResources().getString(R.string.settings_title_rate_not_found),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean needAnimation(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the user has never set the preference, while needAutoStart
        // defaults to false.
        return sharedPreferences.getBoolean(context.getResources().getString(R.string.settings_key_show_animation), true);
    }

    public static boolean needAutoStart(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getResources().getString(R.string.settings_key_auto_start), false);
    }
}
