/*
 * Checks that two SettingsActivity preferences hand off to other apps: rate opens a market VIEW
 * intent for this package, and feedback opens a chooser around a SEND mail intent.
 * getNextStartedActivity removes the oldest recorded start, so each read has to follow its own
 * click.
 */
package com.rallario.equalizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void rateOpensTheMarketAndFeedbackAMailChooser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findPreference(settings.getString(R.string.settings_key_rate))
                .performClick(settings.getPreferenceScreen());
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.rallario.equalizer"), rate.getData());

        settings.findPreference(settings.getString(R.string.settings_key_feedback))
                .performClick(settings.getPreferenceScreen());
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent itself as its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first address in EXTRA_EMAIL is checked.
        assertEquals("feedback@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
