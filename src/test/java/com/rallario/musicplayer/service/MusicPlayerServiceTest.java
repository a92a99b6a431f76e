/*
 * Drives MusicService under Robolectric against a two-track fake library and checks what plays and
 * what the notification shows. setUp captures whatever MediaPlayer the service creates. start
 * sends the id list {1, 2} with a start index and runs create and onStartCommand. assertPlaying
 * checks the player's data source and the single notification's title and text. Advancing the main
 * looper by a track's duration lets the shadow player finish that track, which drives the move to
 * the next track or the stop.
 */
package com.rallario.musicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;

import com.rallario.equalizer.R;
import com.rallario.equalizer.musicplayer.MusicService;
import com.rallario.musicplayer.MediaProviderRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

	/**
	 * Track 2's artist is the unknown marker, which the tests expect shown as the
	 * unknown_artist_name string; the 1000 and 2000 ms durations set how far the looper must be
	 * advanced.
	 */
	@Rule
	public MediaProviderRule mMedia = new MediaProviderRule()
			.addTrack(1, "First", "Band", "Debut", 1000)
			.addTrack(2, "Second", MediaStore.UNKNOWN_STRING, "Debut", 2000);

	private Application mContext;
	private MediaPlayer mPlayer;
	private MusicService mService;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		// The create listener is static on ShadowMediaPlayer, so it is set before each test and
		// keeps the most recently created player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
	}

	private void start(int index) {
		Intent intent = new Intent(mContext, MusicService.class)
				.putExtra(MusicPlayerService.EXTRA_ID_LIST, new long[] { 1, 2 })
				.putExtra(MusicPlayerService.EXTRA_INDEX, index);
		// startCommand(0, 1) passes flags 0 and start id 1 with the intent; get returns the
		// running service instance.
		mService = Robolectric.buildService(MusicService.class, intent).create()
				.startCommand(0, 1).get();
	}

	private List<Notification> notifications() {
		ShadowNotificationManager nm = shadowOf((NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE));
		return nm.getAllNotifications();
	}

	private void assertPlaying(long id, String title, String text) {
		assertTrue(mPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(mContext, MediaProviderRule.uri(id)),
				shadowOf(mPlayer).getDataSource());
		// Exactly one notification is expected, also after moving to the next track, so the
		// service must update its notification rather than add a second one.
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void startPlaysTrackAtIndexWithNotification() {
		start(1);
		// Text is expected as "<artist> - <album>", e.g. "Band - Debut" for track 1; for track 2
		// the unknown marker is replaced by the localized string.
		assertPlaying(2, "Second", mContext.getString(R.string.unknown_artist_name) + " - Debut");
	}

	@Test
	public void completedTrackMovesOnToNext() {
		start(0);
		assertPlaying(1, "First", "Band - Debut");
		// Track 1 lasts 1000 ms, so idling the main looper that long reaches its completion and
		// the service should be playing track 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertPlaying(2, "Second", mContext.getString(R.string.unknown_artist_name) + " - Debut");
	}

	@Test
	public void lastTrackCompletionStopsAndCancelsNotification() {
		start(1);
		// Index 1 is the last track (2000 ms); once it completes there is no next one, so playback
		// stops, the notification is cancelled and the service stops itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(mPlayer.isPlaying());
		assertTrue(notifications().isEmpty());
		assertTrue(shadowOf(mService).isStoppedBySelf());
	}
}
