/*
 * Drives the music list on the equalizer screen against tracks that MediaProviderRule puts into a
 * fake media provider; its addTrack takes an id, a title, an artist, an album and one more number.
 * Each test opens the list through the music button. It then checks sorting and hiding, and checks
 * what gets played by reading the MusicService start intents the screen records, which carry the
 * whole id list and the chosen index. One test feeds such an intent to a real MusicService to see
 * the notification it posts.
 */
package com.rallario.equalizer.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.rallario.equalizer.EqualizerActivity;
import com.rallario.equalizer.EqualizerHost;
import com.rallario.equalizer.R;
import com.rallario.musicplayer.MediaProviderRule;
import com.rallario.musicplayer.service.MusicPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicAdapterTest {
    @Rule
    public MediaProviderRule mMedia = new MediaProviderRule();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private EqualizerActivity mActivity;

    /**
     * The animation preference is written before the host starts the activity, so the screen built
     * during setup sees it; the music button then switches the screen into music mode.
     */
    private ListView openList(boolean animate) {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean(mApp.getString(R.string.settings_key_show_animation), animate).commit();
        mActivity = EqualizerHost.start().activity();
        click(R.id.volume_btn_music);
        return (ListView) mActivity.findViewById(R.id.music_list);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        // Two seconds of looper time let any delayed posts and animations triggered by the click
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Joins the adapter's titles in list order with single spaces; an empty list gives an empty
     * string.
     */
    private String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((MusicAdapter) list.getAdapter()).getItem(i).getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    private Intent nextMusicStart() {
        // Skips recorded starts of any other service. If no MusicService start is left, null comes
        // back and the loop throws NullPointerException, failing the test.
        Intent intent = shadowOf(mApp).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(MusicService.class.getName())) {
            intent = shadowOf(mApp).getNextStartedService();
        }
        return intent;
    }

    private int playedIndex() {
        // -1 stands for an intent without the index extra.
        return nextMusicStart().getIntExtra(MusicPlayerService.EXTRA_INDEX, -1);
    }

    @Test
    public void tapOnATrackPlaysItAndPostsItsNotification() {
        mMedia.addTrack(11, "Alpha", "Zed", "Beta", 1000).addTrack(12, "Bravo", "Yan", "Alpha", 61000);
        ListView list = openList(true);
        assertEquals(EqualizerActivity.State.MUSIC_MODE, mActivity.mState);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.music_panel).getVisibility());
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.volume_knob).getVisibility());

        // Clicks the row view that the adapter builds for position 1, which is Bravo with id 12,
        // so the row's own click handling runs rather than a ListView item click.
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, mActivity.findViewById(R.id.music_panel).getVisibility());
        assertEquals(EqualizerActivity.State.VOLUME_MODE, mActivity.mState);

        Intent play = nextMusicStart();
        // The whole list travels along with the position: ids 11 and 12 in adapter order, and
        // index 1.
        assertArrayEquals(new long[] {11, 12}, play.getLongArrayExtra(MusicPlayerService.EXTRA_ID_LIST));
        assertEquals(1, play.getIntExtra(MusicPlayerService.EXTRA_INDEX, -1));
        // Flags 0 and start id 1 hand the captured intent to a fresh MusicService, which posts a
        // notification titled with the track at that index.
        Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Bravo", shadowOf(nm).getAllNotifications().get(0).extras
                .getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void sortsByTitleArtistAndAlbumAndBackHidesTheList() {
        mMedia.addTrack(1, "Bravo", "Xavier", "Zulu", 1000).addTrack(2, "Alpha", "Yankee", "Yoke", 1000)
                .addTrack(3, "Charlie", "Whiskey", "Alpha", 1000);
        ListView list = openList(false);
        // Worked order for tracks 1 Bravo/Xavier/Zulu, 2 Alpha/Yankee/Yoke and 3
        // Charlie/Whiskey/Alpha: sorting by artist (Whiskey, Xavier, Yankee) gives Charlie Bravo
        // Alpha, and sorting by album (Alpha, Yoke, Zulu) gives Charlie Alpha Bravo.
        click(R.id.music_sort_title);
        assertEquals("Alpha Bravo Charlie", titles(list));
        click(R.id.music_sort_artist);
        assertEquals("Charlie Bravo Alpha", titles(list));
        click(R.id.music_sort_album);
        assertEquals("Charlie Alpha Bravo", titles(list));

        // onKeyDown is called directly, without dispatching the event through the window.
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, mActivity.findViewById(R.id.music_panel).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.volume_knob).getVisibility());
    }

    @Test
    public void nextAndPrevWrapAround() {
        mMedia.addTrack(1, "One", "A", "A", 1000).addTrack(2, "Two", "A", "A", 1000)
                .addTrack(3, "Three", "A", "A", 1000);
        openList(false);
        // With three tracks, prev from the start wraps to the last index 2, next from 2 wraps to
        // 0, and one more next gives 1.
        click(R.id.volume_btn_prev);
        assertEquals(2, playedIndex());
        click(R.id.volume_btn_next);
        assertEquals(0, playedIndex());
        click(R.id.volume_btn_next);
        assertEquals(1, playedIndex());
    }

    @Test
    public void emptyLibraryShowsAnEmptyListAndPlaysNothing() {
        ListView list = openList(false);
        assertEquals(0, list.getAdapter().getCount());
        click(R.id.volume_btn_next);
        // Drains every recorded start and requires that none of them is for MusicService.
        Intent started = shadowOf(mApp).getNextStartedService();
        while (started != null) {
            assertNotNull(started.getComponent());
            assertEquals(false, started.getComponent().getClassName().equals(MusicService.class.getName()));
            started = shadowOf(mApp).getNextStartedService();
        }
        assertNull(shadowOf(mApp).getNextStartedService());
    }
}
