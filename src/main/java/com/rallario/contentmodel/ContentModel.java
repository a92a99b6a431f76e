/*
 * Maps objects of type T to rows behind a content provider, using ColumnInfo annotations on the
 * item class's declared fields to build projections, read cursor columns into fields and write
 * fields into ContentValues. Each public operation has a direct form that runs on the caller's
 * thread, and load, insert and delete also have an asynchronous form that posts the direct form to
 * a single worker thread and reports back through ListenerHandler. Subclasses supply new instances
 * and the query's selection, arguments and sort order. The field map and primary-key info are
 * filled by loading or by building values, so delete needs a load, insert or update to have run
 * first.
 */
package com.rallario.contentmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.rallario.sqlite.ClassParser;
import com.rallario.sqlite.annotation.ColumnInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads and stores annotated items through a content provider on a worker thread.
 * @param <T>
 */
public abstract class ContentModel<T> {
	
	/**
	 * Callbacks for the asynchronous operations, run on the thread whose Looper ListenerHandler
	 * was bound to.
	 */
	public interface ContentModelListener {
		public <T> void onLoadDone();

		public void onInsertDone();

		public void onUpdateDone();

		public void onDeleteDone();

		public void onDeleteAllDone();
	}

	/**
	 * Message what codes sent from the worker; ON_FAILED matches no callback case, so a failed
	 * load just drops its listener.
	 */
	private static final int ON_SELECT_ALL_DONE = 0;
	private static final int ON_DELETE_ALL_DONE = 1;
	private static final int ON_INSERT_DONE = 2;
	private static final int ON_UPDATE_DONE = 3;
	private static final int ON_DELETE_DONE = 4;
	private static final int ON_FAILED = 5;

	/**
	 * Bound to the Looper of the thread that constructed the model, since it is created with the
	 * no-argument Handler constructor; that thread therefore needs a Looper.
	 */
	private class ListenerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the token under which the worker stored the listener.
			int token = msg.arg1;
			ContentModelListener contentModelListener = mContentModelListeners
					.get(token);
			if (contentModelListener != null) {
				switch (msg.what) {
				case ON_SELECT_ALL_DONE:
					contentModelListener.onLoadDone();
					break;
				case ON_INSERT_DONE:
					contentModelListener.onInsertDone();
					break;
				case ON_UPDATE_DONE:
					contentModelListener.onUpdateDone();
					break;
				case ON_DELETE_DONE:
					contentModelListener.onDeleteDone();
					break;
				case ON_DELETE_ALL_DONE:
					contentModelListener.onDeleteAllDone();
					break;

				default:
					break;
				}
				// Removed after one message, whatever its code, so each registration gets at most
				// one callback.
				mContentModelListeners.remove(token);
			}
		}
	}

	/**
	 * Binds one annotated field to its column; index is the cursor column position, or -1 when
	 * built without a cursor for writing values.
	 */
	private static class Info {
		public Field field;
		public ColumnInfo columnInfo;
		public int index;

		public Info(Field field, ColumnInfo columnInfo) {
			super();
			this.field = field;
			this.columnInfo = columnInfo;
		}

		public Info(int index, Field field, ColumnInfo columnInfo) {
			super();
			this.index = index;
			this.field = field;
			this.columnInfo = columnInfo;
		}
	}

	protected Context mContext;
	/**
	 * Replaced as a whole at the end of each successful load; volatile so the worker's new list is
	 * visible to threads calling getContentItems.
	 */
	protected volatile ArrayList<T> mContentItems;
	/**
	 * Synchronized because the worker thread adds entries while ListenerHandler's thread reads and
	 * removes them.
	 */
	protected Map<Integer, ContentModelListener> mContentModelListeners;
	protected ListenerHandler mListenerHandler;
	/**
	 * Keyed by column name; rebuilt on every load with real cursor indexes, or built once with
	 * index -1 by initInfo().
	 */
	protected HashMap<String, Info> mInfoMap;
	protected Info mPrimaryKeyInfo;
	protected HashMap<Class<?>, Uri> mUriMap;
	protected HandlerThread mWorkerThread;
	protected Handler mWorker;

	public ContentModel(Context context) {
		mContext = context;
		mContentModelListeners = Collections.synchronizedMap(new HashMap<Integer, ContentModelListener>());
		mUriMap = new HashMap<Class<?>, Uri>();
		mListenerHandler = new ListenerHandler();
		// One worker thread runs all posted operations in post order, so an async insert queued
		// after a load sees the loaded list.
		mWorkerThread = new HandlerThread("work thread");
		mWorkerThread.start();
		mWorker = new Handler(mWorkerThread.getLooper());
	}

	/**
	 * Null until a load or initContentItems sets it.
	 */
	public ArrayList<T> getContentItems() {
		return mContentItems;
	}

	public void loadContentItems(final ContentModelListener contentModelListener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The token is the low 32 bits of the nanosecond clock and keys the listener until
				// the result message arrives.
				int token = (int) System.nanoTime();
				mContentModelListeners.put(token, contentModelListener);
				boolean done = loadContentItems();
				Message msg = new Message();
				// A load that returns false is reported as ON_FAILED, which triggers no callback.
				msg.what = done ? ON_SELECT_ALL_DONE : ON_FAILED;
				msg.arg1 = token;
				mListenerHandler.sendMessage(msg);
			}
		};
		mWorker.post(runnable);
	}

	/**
	 * Queries on the calling thread and returns true whenever the provider gives a cursor, even
	 * with zero rows; any exception prints its trace and returns false, leaving the previous list
	 * in place.
	 */
	public boolean loadContentItems() {
		Cursor cursor = null;
		try {
			String[] columnsName = getColumnsName();
			// The class of a fresh instance picks the URI; with no mUriMap entry it falls back to
			// ClassParser.getUri.
			Uri uri = mUriMap.get(newContentItem().getClass());
			if (uri == null) {
				uri = ClassParser.getUri(newContentItem());
			}
			cursor = mContext.getContentResolver().query(uri,
					columnsName, getSelection(), getSelectionArgs(),
					getSortOrder());
			if (cursor != null) {
				// Column indexes are looked up in this cursor before any row is bound, so the
				// projection must include every annotated column.
				initInfo(cursor);
				ArrayList<T> contentItems = new ArrayList<T>();
				while (cursor.moveToNext()) {
					T databaseItem = newContentItem();
					for (String columnName : columnsName) {
						Info info = mInfoMap.get(columnName);
						// The column's declared type decides how the cursor value is read into the
						// field.
						info.columnInfo.type().bindFromCursor(cursor,
								info.index, info.columnInfo, info.field,
								databaseItem);
					}
					contentItems.add(databaseItem);
					// onLoadItem sees each item right after it is added, before the list is
					// published.
					onLoadItem(databaseItem);
				}
				// Publishing the fully built list in one assignment means readers never see a
				// partly filled list.
				mContentItems = contentItems;
			}
			return cursor != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closed on every path, including exceptions.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void insert(final T contentItem,
			final ContentModelListener contentModelListener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int token = (int) System.nanoTime();
				mContentModelListeners.put(token, contentModelListener);
				insert(contentItem);
				Message msg = new Message();
				msg.what = ON_INSERT_DONE;
				msg.arg1 = token;
				mListenerHandler.sendMessage(msg);
			}
		};
		mWorker.post(runnable);
	}

	/**
	 * Writes all annotated fields, primary key included, then stores the id from the returned URI
	 * back into the item and appends it to the loaded list.
	 */
	public void insert(T contentItem) {
		try {
			ContentValues values = getContentValues(contentItem);
			Uri uri = mUriMap.get(contentItem.getClass());
			if (uri == null) {
				uri = ClassParser.getUri(newContentItem());
			}
			Uri newUri = mContext.getContentResolver().insert(uri, values);
			if (newUri != null && newUri.getPathSegments() != null) {
				mPrimaryKeyInfo.field.set(contentItem,
						Integer.parseInt(newUri.getPathSegments().get(1)));
				mContentItems.add(contentItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(final T contentItem,
			final ContentModelListener contentModelListener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int token = (int) System.nanoTime();
				mContentModelListeners.put(token, contentModelListener);
				delete(contentItem);
				Message msg = new Message();
				msg.what = ON_DELETE_DONE;
				msg.arg1 = token;
				mListenerHandler.sendMessage(msg);
			}
		};
		mWorker.post(runnable);
	}

	/**
	 * Runs on the calling thread with no exception handling and matches the row by primary key, so
	 * mPrimaryKeyInfo must already be set by a load, insert or update.
	 */
	public void delete(T contentItem) {
		Uri uri = mUriMap.get(contentItem.getClass());
		if (uri == null) {
			uri = ClassParser.getUri(newContentItem());
		}
		mContext.getContentResolver().delete(uri,
				mPrimaryKeyInfo.columnInfo.name() + "=?", getPrimaryKeyArgs(contentItem));
		// Removes the first list element equal to the item, leaving the list unchanged if none
		// matches.
		mContentItems.remove(contentItem);
	}

	public void update(T contentItem) {
		Uri uri = mUriMap.get(contentItem.getClass());
		if (uri == null) {
			uri = ClassParser.getUri(newContentItem());
		}
		// Building the values first runs initInfo(), which sets mPrimaryKeyInfo before the
		// selection below reads it.
		ContentValues values = getContentValues(contentItem);
		mContext.getContentResolver().update(uri, values,
				mPrimaryKeyInfo.columnInfo.name() + "=?", getPrimaryKeyArgs(contentItem));
	}

	/**
	 * Must return a new instance of T; its runtime class drives field scanning and the URI lookup.
	 */
	protected abstract T newContentItem();

	protected abstract void onLoadItem(T itemRow);

	protected abstract String getSelection();

	protected abstract String[] getSelectionArgs();

	protected abstract String getSortOrder();

	/**
	 * Copies the key set before iterating and writes every mapped column, so the primary key is
	 * also in the values.
	 */
	protected ContentValues getContentValues(T contentItem) {
		initInfo();
		ContentValues values = new ContentValues();
		for (String columnName : mInfoMap.keySet().toArray(new String[0])) {
			Info info = mInfoMap.get(columnName);
			info.columnInfo.type().bindContentValues(info.columnInfo, values,
					info.field, contentItem);
		}
		return values;
	}

	/**
	 * Binds only the primary-key field into a scratch ContentValues and turns that value into the
	 * single argument for the name=? selection.
	 */
	protected String[] getPrimaryKeyArgs(T contentItem) {
		ContentValues values = new ContentValues();
		mPrimaryKeyInfo.columnInfo.type().bindContentValues(mPrimaryKeyInfo.columnInfo, values, mPrimaryKeyInfo.field, contentItem);
		return new String[] { values.get(mPrimaryKeyInfo.columnInfo.name()).toString() };
	}

	/**
	 * Clears an existing list in place, so references obtained from getContentItems see it emptied
	 * rather than replaced.
	 */
	protected void initContentItems() {
		if (mContentItems == null) {
			mContentItems = new ArrayList<T>();
		} else {
			mContentItems.clear();
		}
	}

	/**
	 * Builds the map only once; index stays -1 since no cursor is involved.
	 */
	protected void initInfo() {
		try {
			if (mInfoMap == null) {
				mInfoMap = new HashMap<String, Info>();
				Field[] fields = newContentItem().getClass()
						.getDeclaredFields();
				for (Field field : fields) {
					ColumnInfo columnInfo = field
							.getAnnotation(ColumnInfo.class);
					// Fields without ColumnInfo or with an empty name are skipped here, in
					// initInfo(Cursor) and in getColumnsName, so all three agree on the column
					// set.
					if (columnInfo != null
							&& !columnInfo.name().equals("")) {
						// If several fields are marked primary key, the last one scanned wins.
						if (columnInfo.isPrimaryKey()) {
							mPrimaryKeyInfo = new Info(field, columnInfo);
						}
						// Lets reflection read and write private fields.
						field.setAccessible(true);
						Info info = new Info(-1, field, columnInfo);
						mInfoMap.put(columnInfo.name(), info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always rebuilds the map so indexes match this cursor; a column missing from the cursor makes
	 * getColumnIndexOrThrow throw, and the map keeps only the columns mapped before it.
	 */
	protected void initInfo(Cursor cursor) {
		try {
			mInfoMap = new HashMap<String, Info>();
			Field[] fields = newContentItem().getClass()
					.getDeclaredFields();
			for (Field field : fields) {
				ColumnInfo columnInfo = field
						.getAnnotation(ColumnInfo.class);
				if (columnInfo != null
						&& !columnInfo.name().equals("")) {
					if (columnInfo.isPrimaryKey()) {
						mPrimaryKeyInfo = new Info(field, columnInfo);
					}
					int index = cursor.getColumnIndexOrThrow(columnInfo
							.name());
					field.setAccessible(true);
					Info info = new Info(index, field, columnInfo);
					mInfoMap.put(columnInfo.name(), info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only fields declared directly on the item class are scanned, not inherited ones.
	 */
	protected String[] getColumnsName() {
		ArrayList<String> columnsName = new ArrayList<String>();
		try {
			Field[] fields = newContentItem().getClass()
					.getDeclaredFields();
			for (Field field : fields) {
				ColumnInfo columnInfo = field
						.getAnnotation(ColumnInfo.class);
				if (columnInfo != null
						&& !columnInfo.name().equals("")) {
					columnsName.add(columnInfo.name());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columnsName.toArray(new String[0]);
	}
}
