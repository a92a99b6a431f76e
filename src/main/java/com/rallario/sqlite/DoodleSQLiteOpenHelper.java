/*
 * Creates and upgrades the schema from the annotated model classes the subclass lists. onCreate
 * runs one CREATE TABLE per class built from its ColumnInfo list; onUpgrade drops every listed
 * table and calls onCreate, so any version change discards all stored rows.
 */
package com.rallario.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallario.sqlite.annotation.ColumnInfo;

public abstract class DoodleSQLiteOpenHelper extends SQLiteOpenHelper {

    public DoodleSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public abstract Class<?>[] getClassesToTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> theClass : getClassesToTables()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + ClassParser.getTableName(theClass) + " (");
            // Empty before the first column and ", " after, so no stray comma is emitted.
            String separator = "";
            for (ColumnInfo columnInfo : ClassParser.getColumnInfos(theClass)) {
                sql.append(separator).append(columnInfo.name()).append(' ');
                // A primary key always becomes an autoincrement integer whatever its declared
                // type, e.g. Settings' _id gives "_id INTEGER PRIMARY KEY AUTOINCREMENT" followed
                // by its condition.
                sql.append(columnInfo.isPrimaryKey() ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                        : columnInfo.type().getTypeString());
                sql.append(' ').append(columnInfo.condition());
                separator = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> theClass : getClassesToTables()) {
            db.execSQL("DROP TABLE IF EXISTS " + ClassParser.getTableName(theClass));
        }
        onCreate(db);
    }
}
