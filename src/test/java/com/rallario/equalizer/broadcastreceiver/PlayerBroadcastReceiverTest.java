/*
 * Sends the music player's metachanged broadcast with track and playing extras and checks whether
 * the receiver opens EqualizerActivity. The sequence shows that it opens only with the auto-start
 * preference on, playing true and a track that differs from the previous one. Two while paused, a
 * repeated Three, and Four after auto-start is turned off all open nothing.
 */
package com.rallario.equalizer.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.rallario.equalizer.EqualizerActivity;
import com.rallario.equalizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerBroadcastReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Returns the next recorded activity start, or null when the broadcast started none; reading
     * it also removes it.
     */
    private Intent trackChange(String track, boolean playing) {
        mApp.sendBroadcast(new Intent("com.android.music.metachanged")
                .putExtra("track", track).putExtra("playing", playing));
        // Lets the receivers run before the check, since Robolectric delivers broadcasts through
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mApp).getNextStartedActivity();
    }

    private void setAutoStart(boolean on) {
        // commit writes synchronously, so the next broadcast sees the new value.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean(mApp.getString(R.string.settings_key_auto_start), on).commit();
    }

    @Test
    public void trackChangeWhilePlayingOpensTheScreenOnlyWhenAutoStartIsOn() {
        assertNull(trackChange("One", true));

        setAutoStart(true);
        assertNull(trackChange("Two", false));
        Intent opened = trackChange("Three", true);
        assertEquals(EqualizerActivity.class.getName(), opened.getComponent().getClassName());
        // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(trackChange("Three", true));

        setAutoStart(false);
        assertNull(trackChange("Four", true));
    }
}
