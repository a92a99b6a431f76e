/*
 * Plays a queue of MediaStore ids one after another. Each start intent replaces the queue and
 * index; play() loads and starts the current id, then updates the notification and the optional
 * widget; onCompletion advances the index until the queue runs out. Both a failure inside play()
 * and the end of the queue go through stop(), which clears the notification and widget and ends
 * the service.
 */
package com.rallario.musicplayer.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore;

import com.rallario.musicplayer.model.AudioItem;
import com.rallario.musicplayer.model.AudioModel;
import com.rallario.musicplayer.notification.MusicPlayerNotification;
import com.rallario.musicplayer.widget.MusicPlayerWidgetProvider;

import java.util.ArrayList;

/**
 * Plays a list of MediaStore audio ids from an index, showing the now playing notification.
 */
public abstract class MusicPlayerService extends Service implements
		MediaPlayer.OnCompletionListener {

	/**
	 * Extras read by onStartCommand: a long[] of audio ids and the index to start at, 0 when
	 * absent.
	 */
	public static final String EXTRA_ID_LIST = "com.rallario.musicplayer.EXTRA_ID_LIST";
	public static final String EXTRA_INDEX = "com.rallario.musicplayer.EXTRA_INDEX";

	private static final int NOTIFICATION_ID = 1;

	private MediaPlayer mMediaPlayer;
	private NotificationManager mNotificationManager;
	private MusicPlayerNotification mMusicNotification;
	private MusicPlayerWidgetProvider mWidgetProvider;
	private AudioModel mAudioModel;
	private long[] mIdList;
	private int mIndex;

	/**
	 * Both hooks are called once in onCreate; the widget provider may be null and is checked
	 * before each use.
	 */
	protected abstract MusicPlayerNotification getMusicNotification();

	protected abstract MusicPlayerWidgetProvider getMusicPlayerWidgetProvider();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mMusicNotification = getMusicNotification();
		mWidgetProvider = getMusicPlayerWidgetProvider();
		mAudioModel = new AudioModel(this);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mIdList = intent.getLongArrayExtra(EXTRA_ID_LIST);
		mIndex = intent.getIntExtra(EXTRA_INDEX, 0);
		// Reloads the model on every start so findItem searches the current items.
		mAudioModel.loadContentItems();
		play();
		return START_NOT_STICKY;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// With three ids and index 2, the index becomes 3, equal to the length, so playback stops.
		mIndex++;
		if (mIndex < mIdList.length) {
			play();
		} else {
			stop();
		}
	}

	@Override
	public void onDestroy() {
		mMediaPlayer.release();
		mNotificationManager.cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	private void play() {
		try {
			long id = mIdList[mIndex];
			// reset() returns the player to idle, which setDataSource needs after a previous
			// track.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(this, ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
			// prepare() blocks until the source is ready, so play() runs synchronously on the
			// calling thread.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// findItem returns null for an id the model lacks; building the notification then
			// throws and the catch below stops playback.
			AudioItem item = findItem(id);
			mNotificationManager.notify(NOTIFICATION_ID,
					mMusicNotification.getNotification(this, item));
			if (mWidgetProvider != null) {
				mWidgetProvider.notifyChange(this, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	private void stop() {
		mMediaPlayer.reset();
		mNotificationManager.cancel(NOTIFICATION_ID);
		if (mWidgetProvider != null) {
			mWidgetProvider.notifyChange(this, null);
		}
		stopSelf();
	}

	/**
	 * Linear scan of the model's items, first id match wins.
	 */
	private AudioItem findItem(long id) {
		ArrayList<AudioItem> items = mAudioModel.getContentItems();
		for (AudioItem item : items) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}
}
