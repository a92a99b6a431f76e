/*
 * Listens for music player broadcasts and, when auto-start is enabled in settings, opens
 * EqualizerActivity whenever the reported track differs from the last one seen while playback is
 * on. The details of each broadcast are kept in static fields, so the comparison still works
 * across receiver instances.
 */
package com.rallario.equalizer.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallario.equalizer.EqualizerActivity;
import com.rallario.equalizer.SettingsActivity;

public class PlayerBroadcastReceiver extends BroadcastReceiver {

    private static String sArtistName = null;
    private static String sAlbum = null;
    private static String sTrack = null;
    private static boolean sPlaying = false;
    private static long sDuration = 0;
    private static long sPosition = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Returns before the saved state is touched, so while auto-start is off the stored
            // track is not updated; a later change is judged against the last track seen before
            // that.
            if (!SettingsActivity.needAutoStart(context)) return;

            String artistName = intent.getStringExtra("artist");
            String album = intent.getStringExtra("album");
            String track = intent.getStringExtra("track");
            boolean playing = intent.getBooleanExtra("playing", false);
            long duration = intent.getLongExtra("duration", 3000);
            long position = intent.getLongExtra("position", 1000);

            // Only start activity when track changed
            if (sTrack == null) sTrack = track;
            // The first broadcast only seeds sTrack, so it never launches the activity; an
            // incoming null track after a non-null one counts as a change.
            if (sTrack != null && !sTrack.equals(track) && playing) {
                Intent activityIntent = new Intent(context, EqualizerActivity.class);
                // NEW_TASK is needed because a receiver's context is not an activity; NO_HISTORY
                // keeps the launched screen out of the back stack once the user leaves it.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(activityIntent);
            }

            // save
            sArtistName = artistName;
            sAlbum = album;
            sTrack = track;
            sPlaying = playing;
            sDuration = duration;
            sPosition = position;
        }catch (Exception e){
            // Any failure is only logged, and the saved fields may then be left partly updated.
            e.printStackTrace();
        }
    }

}
