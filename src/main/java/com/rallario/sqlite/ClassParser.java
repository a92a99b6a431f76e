/*
 * Reads the TableInfo and ColumnInfo annotations of model classes by reflection to give table
 * names, column lists, ContentValues, primary key values and content URIs. Fields are gathered
 * from the class and every superclass, so annotated fields inherited from a parent count as
 * columns too.
 */
package com.rallario.sqlite;

import android.content.ContentValues;
import android.net.Uri;

import com.rallario.sqlite.annotation.ColumnInfo;
import com.rallario.sqlite.annotation.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ClassParser {

    public static String getTableName(Class<?> theClass) {
        // The class must carry @TableInfo; otherwise getAnnotation returns null and this throws.
        return theClass.getAnnotation(TableInfo.class).name();
    }

    public static String getTableName(Object object) {
        return getTableName(object.getClass());
    }

    public static Field[] getAllFields(Class<?> theClass) {
        ArrayList<Field> fields = new ArrayList<Field>();
        // Walks from the class up to Object, subclass fields first; getDeclaredFields gives no
        // fixed order, so column order within a class follows the runtime.
        for (Class<?> c = theClass; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        return fields.toArray(new Field[0]);
    }

    public static ArrayList<ColumnInfo> getColumnInfos(Class<?> theClass) {
        ArrayList<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
        for (Field f : getAllFields(theClass)) {
            ColumnInfo columnInfo = f.getAnnotation(ColumnInfo.class);
            if (columnInfo != null) {
                columnInfos.add(columnInfo);
            }
        }
        return columnInfos;
    }

    public static ArrayList<ColumnInfo> getColumnInfos(Object object) {
        return getColumnInfos(object.getClass());
    }

    public static ContentValues getContentValues(Object object) {
        ContentValues contentValues = new ContentValues();
        for (Field f : getAllFields(object.getClass())) {
            ColumnInfo columnInfo = f.getAnnotation(ColumnInfo.class);
            // The primary key is skipped so the database assigns it on insert; the column's type
            // does the actual binding.
            if (columnInfo != null && !columnInfo.isPrimaryKey()) {
                // Needed because mapped fields are protected or private, e.g. AudioItem's mId.
                f.setAccessible(true);
                columnInfo.type().bindContentValues(columnInfo, contentValues, f, object);
            }
        }
        return contentValues;
    }

    /**
     * Returns the first primary key column, or null when none is marked.
     */
    public static ColumnInfo getPrimaryKey(ArrayList<ColumnInfo> columnInfos) {
        for (ColumnInfo columnInfo : columnInfos) {
            if (columnInfo.isPrimaryKey()) {
                return columnInfo;
            }
        }
        return null;
    }

    public static String getPrimaryKeyValue(Object object) {
        try {
            for (Field f : getAllFields(object.getClass())) {
                ColumnInfo columnInfo = f.getAnnotation(ColumnInfo.class);
                if (columnInfo != null && columnInfo.isPrimaryKey()) {
                    f.setAccessible(true);
                    // The value is turned to text, e.g. a long 42 gives "42"; with no primary key
                    // or a reflection error the method returns null.
                    return String.valueOf(f.get(object));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getUri(Object object) {
        TableInfo tableInfo = object.getClass().getAnnotation(TableInfo.class);
        return Uri.parse("content://" + tableInfo.authority() + "/" + tableInfo.name());
    }
}
