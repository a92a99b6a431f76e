/*
 * Builds comparators that order audio items by title, artist or album, all through one
 * case-insensitive string comparison that accepts nulls.
 */
package com.rallario.musicplayer.model;

import java.util.Comparator;

public class ComparatorManager {

	/**
	 * Null sorts after every non-null value and equals another null; e.g. null against "abc" gives
	 * 1, so the null item goes last.
	 */
	private static int compare(String lhs, String rhs) {
		if (lhs == null) return rhs == null ? 0 : 1;
		if (rhs == null) return -1;
		return lhs.compareToIgnoreCase(rhs);
	}

	public static Comparator<AudioItem> getTitleComparator() {
		return new Comparator<AudioItem>() {
			public int compare(AudioItem lhs, AudioItem rhs) {
				return ComparatorManager.compare(lhs.getTitle(), rhs.getTitle());
			}
		};
	}

	public static Comparator<AudioItem> getArtistComparator() {
		return new Comparator<AudioItem>() {
			public int compare(AudioItem lhs, AudioItem rhs) {
				return ComparatorManager.compare(lhs.getArtist(), rhs.getArtist());
			}
		};
	}

	public static Comparator<AudioItem> getAlbumComparator() {
		return new Comparator<AudioItem>() {
			public int compare(AudioItem lhs, AudioItem rhs) {
				return ComparatorManager.compare(lhs.getAlbum(), rhs.getAlbum());
			}
		};
	}
}
