/*
 * JUnit rule that fakes the media library for Robolectric tests. Tracks are added while the rule
 * is being built, before before() runs. Each track is kept as a column-to-value map and is also
 * registered with ShadowMediaPlayer under its content URI, so a player given that URI can play for
 * the stated duration. before() registers the provider and hands it the rule's own list by
 * reference, so tracks added afterwards still appear in queries.
 */
package com.rallario.musicplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/**
 * Stands in for the media library: a provider for authority "media" serving the added tracks
 * (every query gets all of them, in the order added) and media info so MediaPlayer can play them.
 */
public class MediaProviderRule extends ExternalResource {

	public static class Provider extends ContentProvider {
		/**
		 * Holds the rule's list, assigned in before(); query needs that assignment to have
		 * happened first.
		 */
		private ArrayList<ContentValues> mTracks;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			// Selection, arguments and sort order are ignored. Each row copies the projected
			// columns from one track, and columns addTrack never set come back null. For example,
			// projection {_id, title} yields [1, "First"] and [2, "Second"] for the test library.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues track : mTracks) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = track.get(projection[i]);
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		/**
		 * Type lookup and writes change nothing and report no result.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection,
				String[] selectionArgs) {
			return 0;
		}
	}

	private final ArrayList<ContentValues> mTracks = new ArrayList<ContentValues>();

	/**
	 * Appends the id to the external audio URI, e.g. id 2 gives ".../audio/media/2"; addTrack and
	 * the tests both build data sources through this so they compare equal.
	 */
	public static Uri uri(long id) {
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
	}

	/** Adds a music track; null or MediaStore.UNKNOWN_STRING stand for a missing artist/album. */
	public MediaProviderRule addTrack(long id, String title, String artist, String album,
			int durationMs) {
		ContentValues track = new ContentValues();
		track.put(MediaStore.Audio.Media._ID, id);
		track.put(MediaStore.Audio.Media.TITLE, title);
		track.put(MediaStore.Audio.Media.ARTIST, artist);
		track.put(MediaStore.Audio.Media.ALBUM, album);
		track.put(MediaStore.Audio.Media.DURATION, durationMs);
		track.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		mTracks.add(track);
		// MediaInfo takes the duration and a preparation delay of 0, so playback of this URI
		// completes after durationMs of looper time.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri(id)),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return this;
	}

	@Override
	protected void before() {
		// Registers a fresh provider instance under the "media" authority and gives it the shared
		// track list.
		Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY).mTracks = mTracks;
	}
}
