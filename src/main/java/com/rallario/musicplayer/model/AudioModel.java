/*
 * Loads audio rows through ContentModel: AudioItem is mapped to the external media store table,
 * only rows whose IS_MUSIC column is nonzero are kept, there are no selection arguments, and the
 * rows come in the media store's default sort order with no extra processing per row.
 */
package com.rallario.musicplayer.model;

import android.content.Context;
import android.provider.MediaStore;

import com.rallario.contentmodel.ContentModel;

public class AudioModel extends ContentModel<AudioItem> {

	public AudioModel(Context context) {
		super(context);
		mUriMap.put(AudioItem.class, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}

	@Override
	protected AudioItem newContentItem() {
		return new AudioItem();
	}

	@Override
	protected void onLoadItem(AudioItem itemRow) {
	}

	@Override
	protected String getSelection() {
		return MediaStore.Audio.Media.IS_MUSIC + " != 0";
	}

	@Override
	protected String[] getSelectionArgs() {
		return null;
	}

	@Override
	protected String getSortOrder() {
		return MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
	}
}
