/*
 * One MediaStore audio track; each ColumnInfo name is a MediaStore column, so a row maps onto
 * these fields.
 */
package com.rallario.musicplayer.model;

import android.provider.MediaStore;

import com.rallario.sqlite.annotation.ColumnInfo;

public class AudioItem {

	@ColumnInfo(name = MediaStore.Audio.Media._ID, isPrimaryKey = true, type = ColumnInfo.Type.LONG)
	private long mId;
	@ColumnInfo(name = MediaStore.Audio.Media.TITLE)
	private String mTitle;
	@ColumnInfo(name = MediaStore.Audio.Media.ARTIST)
	private String mArtist;
	@ColumnInfo(name = MediaStore.Audio.Media.ALBUM)
	private String mAlbum;
	@ColumnInfo(name = MediaStore.Audio.Media.DURATION, type = ColumnInfo.Type.LONG)
	private long mDuration;

	public long getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getArtist() {
		return mArtist;
	}

	public String getAlbum() {
		return mAlbum;
	}

	/**
	 * Duration is in milliseconds and the fraction is dropped: 125300 gives 125 s and "2:05";
	 * minutes aren't split into hours, so 3725 s gives "62:05".
	 */
	public String getDurationStr() {
		long seconds = mDuration / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
