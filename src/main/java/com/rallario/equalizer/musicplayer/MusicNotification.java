/*
 * Supplies this app's layout, view ids, strings and icons to MusicPlayerNotification, which builds
 * the player notification from them. needCustomLayout returns false, and tapping the notification
 * opens EqualizerActivity.
 */
package com.rallario.equalizer.musicplayer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rallario.equalizer.EqualizerActivity;
import com.rallario.equalizer.R;
import com.rallario.musicplayer.notification.MusicPlayerNotification;

public class MusicNotification extends MusicPlayerNotification {
	@Override
	protected int getLayoutId() {
		return R.layout.layout_notification;
	}

	@Override
	protected int getTrackNameId() {
		return R.id.notification_trackname;
	}

	@Override
	protected int getArtistId() {
		return R.id.notification_artist;
	}

	@Override
	protected int getAlbumId() {
		return R.id.notification_album;
	}

	@Override
	protected int getUnknownArtist() {
		return R.string.unknown_artist_name;
	}

	@Override
	protected int getUnknownAlbum() {
		return R.string.unknown_album_name;
	}

	@Override
	protected int getIconResId() {
		// This is a view id in the layout, unlike getIconDrawableId, which returns a drawable
		// resource.
		return R.id.notification_icon;
	}

	@Override
	protected int getIconDrawableId() {
		return R.drawable.icon_128;
	}

	@Override
	protected boolean needCustomLayout() {
		return false;
	}

	@Override
	protected int getNotificationIconId() {
		return R.drawable.icon_128;
	}

	@Override
	protected PendingIntent getNotificationPendingIntent(Context context){
		Intent intent = new Intent(context, EqualizerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK is needed to start the activity from outside an activity. With request code 0
		// and flags 0, repeated calls return the same PendingIntent for this intent instead of
		// creating a new one.
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
}
