/*
 * List adapter for the song list in EqualizerActivity: it binds each AudioItem to a row and keeps
 * an array of ids in list order. A row click passes that array and the row index to the activity's
 * play, closes the list and switches the activity to volume mode. mCurrentIndex tracks the chosen
 * row, so getNext and getPrev can step from it with wrap-around. changeList sorts the list in
 * place and rebuilds the id array, so indices given to play stay aligned with it.
 */
package com.rallario.equalizer.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.equalizer.EqualizerActivity;
import com.rallario.equalizer.R;
import com.rallario.musicplayer.model.AudioItem;
import com.rallario.musicplayer.model.ComparatorManager;

import java.util.ArrayList;
import java.util.Collections;

public class MusicAdapter extends BaseAdapter implements View.OnClickListener {

	public static final int SORT_TITLE = -1;
	public static final int SORT_ARTIST = -2;
	public static final int SORT_ALBUM = -3;

	private LayoutInflater mLayoutInflater;
	private EqualizerActivity mContext;
	private ArrayList<AudioItem> mList;
	private long[] mIdList;
    private int mCurrentIndex = 0;

	public long[] getIdList() {
		return mIdList;
	}
	private void resetIdList() {

		// On a null or empty list the previous array is kept, which is still null if this runs
		// from the constructor.
		if (mList == null || mList.size() == 0) return;

		mIdList = new long[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			mIdList[i] = mList.get(i).getId();
		}
	}

    public int getNext(){
        int index = 0;
        try {
            mCurrentIndex++;
            // With 5 items and index 4 this gives 0. With no items the modulo throws
            // ArithmeticException, which is caught, so 0 is returned and mCurrentIndex stays
            // incremented.
            mCurrentIndex %= getCount();
            index = mCurrentIndex;
        }catch (Exception e){
            e.printStackTrace();
        }
        return index;
    }

    public int getPrev(){
        int index = 0;
        try {
            mCurrentIndex--;
            // Adding the count keeps the index non-negative, since Java's % keeps the sign of the
            // dividend: from 0 with 5 items, -1 becomes 4.
            if (mCurrentIndex < 0 ) {
                mCurrentIndex += getCount();
            }
            mCurrentIndex %= getCount();
            index = mCurrentIndex;
        }catch (Exception e){
            e.printStackTrace();
        }
        return index;
    }

    public MusicAdapter(EqualizerActivity context, ArrayList<AudioItem> list) {
		mContext = context;
		this.mList = list;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resetIdList();
	}

	public int getCount() {
		return mList == null ? 0 : this.mList.size();
	}

	public AudioItem getItem(int position) {
		return (mList != null && position >= 0 && position < mList.size()) ? mList
				.get(position) : null;
	}

	public long getItemId(int position) {
		// Always returns 0, so item ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		AudioItem item = getItem(position);
		if (item != null) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_item_music, null);
				viewHolder = new ViewHolder();
				viewHolder.musicTitle = (TextView) convertView
						.findViewById(R.id.music_title);
				viewHolder.musicArtist = (TextView) convertView
						.findViewById(R.id.music_artist);
				viewHolder.musicAlbum = (TextView) convertView
						.findViewById(R.id.music_album);
				viewHolder.musicTime = (TextView) convertView
						.findViewById(R.id.music_time);
			} else {
				// Every bind below stores the holder as the tag, so a recycled view always carries
				// one.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			convertView.setOnClickListener(this);
			viewHolder.musicTitle.setText(item.getTitle());
			viewHolder.musicArtist.setText(item.getArtist());
			viewHolder.musicAlbum.setText(item.getAlbum());
			viewHolder.musicTime.setText(item.getDurationStr());
			viewHolder.audioItem = item;
			// This index is what onClick passes to play, so it must match the item's position in
			// mIdList.
			viewHolder.index = position;
			convertView.setTag(viewHolder);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		mContext.play(getIdList(), viewHolder.index);
		mContext.toggleMusicList(false, true, null);
		mContext.mState = EqualizerActivity.State.VOLUME_MODE;
        // Makes later getNext and getPrev calls step from the row the user picked.
        mCurrentIndex = viewHolder.index;
	}

	public void changeList(int sortType) {

		if (mList == null || mList.size() == 0) return;

		try {
			switch (sortType) {
			case SORT_TITLE:
				Collections.sort(mList, ComparatorManager.getTitleComparator());
				break;
			case SORT_ARTIST:
				Collections.sort(mList, ComparatorManager.getArtistComparator());
				break;
			case SORT_ALBUM:
				Collections.sort(mList, ComparatorManager.getAlbumComparator());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Rebuilt after sorting so the id array follows the new order; an unknown sort type leaves
		// the order as it was.
		resetIdList();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView musicTitle;
		public TextView musicArtist;
		public TextView musicAlbum;
		public TextView musicTime;
		public AudioItem audioItem;
		public int index;
	}

}
