/*
 * Creates the equalizer database. The base helper sets up tables for the three classes returned by
 * getClassesToTables, and onCreate then fills Presets with nine built-in presets and stores a
 * key_preset_default setting of 1. Because this runs inside onCreate, it happens only when the
 * database file is first created.
 */
package com.rallario.equalizer.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.rallario.equalizer.R;
import com.rallario.sqlite.DoodleSQLiteDAO;
import com.rallario.sqlite.DoodleSQLiteOpenHelper;

public class SQLiteHelper extends DoodleSQLiteOpenHelper {
    private static final String DB_NAME = "equalizer.db";
    private static final int DB_VERSION = 1;
    private Context mContext;

    public SQLiteHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
        // onCreate needs mContext, and only this constructor sets it, so this constructor must be
        // used whenever the database may still need creating.
        mContext = context;
    }

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public Class<?>[] getClassesToTables() {
        return new Class<?>[]{Preset.class, Settings.class, TempPreset.class};
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs before the inserts so the base class can set up the tables named by
        // getClassesToTables.
        super.onCreate(db);


        Resources res = mContext.getResources();
        // Arguments follow the Preset constructor order: title, f60, f230, f910, f3k, f14k, vr,
        // bass. For example, Classical cuts f910 to -400, and all nine presets leave vr and bass
        // at 0.
        Preset Flat = new Preset(res.getString(R.string.preset_flat), 0, 0, 0, 0, 0, 0, 0);
        Preset Classical = new Preset(res.getString(R.string.preset_classical), 1000, 600, -400, 800, 800, 0, 0);
        Preset Metal = new Preset(res.getString(R.string.preset_metal), 800, 200, 1500, 600, 0, 0, 0);
        Preset Latin = new Preset(res.getString(R.string.preset_latin), 1200, 400, -600, 200, 1400, 0, 0);
        Preset Pop = new Preset(res.getString(R.string.preset_pop), -200, 400, 1000, 200, -400, 0, 0);
        Preset Dance = new Preset(res.getString(R.string.preset_dance), 1200, 0, 400, 800, 200, 0, 0);
        Preset Rock = new Preset(res.getString(R.string.preset_rock), 1000, 600, -200, 600, 1000, 0, 0);
        Preset HipHop = new Preset(res.getString(R.string.preset_hiphop), 1000, 600, 0, 600, 1000, 0, 0);
        Preset Normal = new Preset(res.getString(R.string.preset_normal), 600, 200, 0, 200, 600, 0, 0);

        DoodleSQLiteDAO doodleSQLiteDAO = new DoodleSQLiteDAO(db);
        doodleSQLiteDAO.insert(Flat);
        doodleSQLiteDAO.insert(Classical);
        doodleSQLiteDAO.insert(Metal);
        doodleSQLiteDAO.insert(Latin);
        doodleSQLiteDAO.insert(Pop);
        doodleSQLiteDAO.insert(Dance);
        doodleSQLiteDAO.insert(Rock);
        doodleSQLiteDAO.insert(HipHop);
        doodleSQLiteDAO.insert(Normal);

        // Written once, together with the presets, under the key key_preset_default with value 1.
        Settings presetDefault  = new Settings("key_preset_default", 1);
        doodleSQLiteDAO.insert(presetDefault);

    }
}
