/*
 * Keeps the preset list in memory, newest first, and persists presets, the default-preset setting
 * and one temporary preset through DoodleSQLiteDAO. The constructor opens a writable database and
 * loads presets and settings. Lookups such as getPreset and getDefaultPreset reload from the
 * database first, replacing the in-memory list. Settings row 0 stores the default preset's id.
 * Call close when done to release the database.
 */
package com.rallario.equalizer.preset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenvonia.dev.log.Doodle;
import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.db.SQLiteHelper;
import com.rallario.equalizer.db.Settings;
import com.rallario.equalizer.db.TempPreset;
import com.rallario.sqlite.DoodleSQLiteDAO;

import java.util.ArrayList;
import java.util.Collections;

public class PresetManager {

	private Context mContext;

	private SQLiteDatabase mSQLiteDatabase;
	private SQLiteHelper mSQLiteHelper;

	private DoodleSQLiteDAO mDoodleSQLiteDAO;
	private ArrayList<Preset> mPresets;
	private ArrayList<Settings> mSettings;

	public PresetManager(Context context) {
		mContext = context;

		mSQLiteHelper = new SQLiteHelper(mContext);
		mSQLiteDatabase = mSQLiteHelper.getWritableDatabase();

		// select all presets in the database
		mDoodleSQLiteDAO = new DoodleSQLiteDAO(mSQLiteDatabase);
		mPresets = mDoodleSQLiteDAO.selectAll(Preset.class);
		// show the most recent one
		Collections.reverse(mPresets);
		// load settings
		mSettings = mDoodleSQLiteDAO.selectAll(Settings.class);
	}

	public void loadPresets() {
		mPresets = mDoodleSQLiteDAO.selectAll(Preset.class);
		Collections.reverse(mPresets);
	}
	
	/**
	 * Reloads from the database, then searches linearly; returns null when no preset has this id.
	 */
	public Preset getPreset(long id) {
		Preset preset = null;
		loadPresets();
		for (Preset p : mPresets) {
			if (p.getId() == id) {
				preset = p;
				break;
			}
		}
		return preset;
	}
	
	public ArrayList<Preset> getPresets() {
		return mPresets;
	}

	/**
	 * Any failure, such as an empty settings table making get(0) throw, is caught and yields null.
	 * If ids repeat, the last match wins.
	 */
	public Preset getDefaultPreset() {
		Preset preset = null;
		try {
			loadPresets();
			// load settings
			mSettings = mDoodleSQLiteDAO.selectAll(Settings.class);
			// get default preset
			Settings defaultPreset = mSettings.get(0);
			for (Preset p : mPresets) {
				if (p.getId() == defaultPreset.getValue()) {
					preset = p;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return preset;
	}

	public TempPreset getTempPreset() {
		TempPreset tempPreset = null;
		try {
			// An empty table makes get(0) throw, which sends control to the catch that creates and
			// stores a new temp preset from the default preset.
			tempPreset = (TempPreset) mDoodleSQLiteDAO.selectAll(
					TempPreset.class).get(0);
			Doodle.log("temp preset get");
		} catch (Exception e) {
			e.printStackTrace();
			if (tempPreset == null) {
				tempPreset = new TempPreset(getDefaultPreset());
				mDoodleSQLiteDAO.insert(tempPreset);
			}
			Doodle.log("temp preset new");
		}
		return tempPreset;
	}

	/**
	 * The insert runs in onDeleteAllDone so old temp rows are removed before the new one is
	 * written, leaving one row. Null input is ignored.
	 */
	public void saveTempPreset(final TempPreset tempPreset) {
		if (tempPreset != null) {
			try {
				mDoodleSQLiteDAO.deleteAll(TempPreset.class,
						new DoodleSQLiteDAO.SQLiteDAOListener() {

							@Override
							public <T> void onSelectAllDone(ArrayList<T> array) {
							}

							@Override
							public void onInsertDone() {
							}

							@Override
							public void onDeleteDone() {
							}

							@Override
							public void onUpdateDone() {
							}

							@Override
							public void onDeleteAllDone() {
								mDoodleSQLiteDAO.insert(tempPreset);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void addPreset(Preset preset) {
		// Index 0 keeps the in-memory list newest first, matching the reversed order from loading.
		mPresets.add(0, preset);
		mDoodleSQLiteDAO.insert(preset);
	}

	public void deletePreset(Preset preset) {
		mPresets.remove(preset);
		mDoodleSQLiteDAO.delete(preset);
		// If the deleted preset was the default, no preset matches the stored id, so the default
		// is pointed at a new TempPreset.
		if (getDefaultPreset() == null)
			setDefaultPreset(new TempPreset());
	}

	public boolean setDefaultPreset(Preset preset) {
		try {
			mSettings = mDoodleSQLiteDAO.selectAll(Settings.class);
			// get default preset
			Settings defaultPreset = mSettings.get(0);
			// The long id is narrowed to int to fit the setting's value.
			defaultPreset.setValue((int) preset.getId());
			return mDoodleSQLiteDAO.update(defaultPreset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Errors while closing are swallowed; the database is not reopened afterwards.
	 */
	public void close() {
		try {
			if (mSQLiteDatabase != null)
				mSQLiteDatabase.close();
		} catch (Exception e) {
			
		}
	}
	
}
