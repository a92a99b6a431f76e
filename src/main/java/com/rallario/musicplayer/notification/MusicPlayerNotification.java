/*
 * Builds the ongoing now-playing notification for one track; subclasses supply every layout, view,
 * string and icon id and the tap intent. needCustomLayout() chooses between filling the subclass's
 * own RemoteViews layout and the platform's standard title and text layout.
 */
package com.rallario.musicplayer.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.rallario.musicplayer.model.AudioItem;

public abstract class MusicPlayerNotification {

	protected abstract int getLayoutId();

	protected abstract int getTrackNameId();

	protected abstract int getArtistId();

	protected abstract int getAlbumId();

	/**
	 * These two return string resource ids shown in place of a missing artist or album.
	 */
	protected abstract int getUnknownArtist();

	protected abstract int getUnknownAlbum();

	protected abstract int getIconResId();

	/**
	 * getIconResId names the image view in the layout, getIconDrawableId the drawable put into it.
	 */
	protected abstract int getIconDrawableId();

	protected abstract boolean needCustomLayout();

	protected abstract int getNotificationIconId();

	protected abstract PendingIntent getNotificationPendingIntent(Context context);

	public Notification getNotification(Context context, AudioItem item) {
		// Only artist and album get a fallback; the title is used as it comes.
		String artist = orUnknown(context, item.getArtist(), getUnknownArtist());
		String album = orUnknown(context, item.getAlbum(), getUnknownAlbum());

		Notification n = new Notification();
		// FLAG_ONGOING_EVENT keeps the user from clearing the notification.
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.icon = getNotificationIconId();
		n.contentIntent = getNotificationPendingIntent(context);
		if (needCustomLayout()) {
			RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
			views.setTextViewText(getTrackNameId(), item.getTitle());
			views.setTextViewText(getArtistId(), artist);
			views.setTextViewText(getAlbumId(), album);
			views.setImageViewResource(getIconResId(), getIconDrawableId());
			n.contentView = views;
		} else {
			// The standard layout shows the title with "artist - album" below it, e.g. "Unknown -
			// Greatest Hits".
			n.setLatestEventInfo(context, item.getTitle(), artist + " - " + album,
					n.contentIntent);
		}
		return n;
	}

	private static String orUnknown(Context context, String value, int unknownResId) {
		// MediaStore.UNKNOWN_STRING is the store's marker for an unknown value, so it is treated
		// like null.
		if (value == null || MediaStore.UNKNOWN_STRING.equals(value)) {
			return context.getString(unknownResId);
		}
		return value;
	}
}
