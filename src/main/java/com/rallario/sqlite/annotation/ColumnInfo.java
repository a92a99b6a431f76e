/*
 * Declares a field annotation, retained at runtime so that Field.getAnnotation can see it. It
 * names a column, flags a primary key, carries a condition string and picks a Type. Each Type
 * constant pairs an SQL storage type name with two reflective copies: bindFromCursor reads a
 * cursor column into a field, and bindContentValues writes a field into ContentValues under the
 * column name. Every binding catches and prints its own exceptions, so a failing field is left
 * unchanged or omitted rather than aborting the row.
 */
package com.rallario.sqlite.annotation;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

/**
 * Column information
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnInfo {

    public static final String DEFAULT_COLUMN_NAME = "";
    public static final String DEFAULT_COLUMN_CONDITION = "";
    public static final String DEFAULT_COLUMN_TYPE = ColumnInfo.TYPE_TEXT;
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_BLOB = "BLOB";
    public static final String TYPE_REAL = "REAL";

    /**
     * LONG shares INTEGER storage and FLOAT uses REAL, so five constants yield four distinct type
     * strings.
     */
    enum Type {
        // @formatter:off
        TEXT {

            public String getTypeString() {
                return TYPE_TEXT;
            }

            public void bindFromCursor(Cursor cursor, int index, ColumnInfo columnInfo, Field f,
                    Object object) {
                String obj;
                try {
                    obj = cursor.getString(index);
                    // The String is assigned directly, so the field must be a String.
                    f.set(object, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void bindContentValues(ColumnInfo columnInfo, ContentValues contentValues,
                    Field f, Object object) {
                try {
                    Object obj = f.get(object);
                    // Any field type is stored as its toString() text and a null field as SQL
                    // NULL; an Integer 42 is stored as the text "42".
                    contentValues.put(columnInfo.name(), obj == null ? null : obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        INTEGER {

            public String getTypeString() {
                return TYPE_INTEGER;
            }

            public void bindFromCursor(Cursor cursor, int index, ColumnInfo columnInfo, Field f,
                    Object object) {
                int obj;
                try {
                    obj = cursor.getInt(index);
                    // Field.set unboxes the Integer, so the field must be an int or a wider
                    // primitive such as long.
                    f.set(object, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void bindContentValues(ColumnInfo columnInfo, ContentValues contentValues,
                    Field f, Object object) {
                try {
                    // getInt accepts int fields and narrower ones such as short or char; a long
                    // field throws here and the column is left out.
                    contentValues.put(columnInfo.name(), f.getInt(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        LONG {

            public String getTypeString() {
                return TYPE_INTEGER;
            }

            // Reads the full 64-bit value, so values above Integer.MAX_VALUE survive, unlike with
            // INTEGER's getInt.
            public void bindFromCursor(Cursor cursor, int index, ColumnInfo columnInfo, Field f, Object object) {
                long obj;
                try {
                    obj = cursor.getLong(index);
                    f.set(object, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }

            public void bindContentValues(ColumnInfo columnInfo, ContentValues contentValues, Field f, Object object) {
                try {
                    contentValues.put(columnInfo.name(), f.getLong(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        /**
         * Stored as REAL, but only float precision is kept on both read and write.
         */
        FLOAT {

            public String getTypeString() {
                return TYPE_REAL;
            }

            public void bindFromCursor(Cursor cursor, int index, ColumnInfo columnInfo, Field f,
                    Object object) {
                float obj;
                try {
                    obj = cursor.getFloat(index);
                    f.set(object, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void bindContentValues(ColumnInfo columnInfo, ContentValues contentValues,
                    Field f, Object object) {
                try {
                    contentValues.put(columnInfo.name(), f.getFloat(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        BLOB {

            public String getTypeString() {
                return TYPE_BLOB;
            }

            public void bindFromCursor(Cursor cursor, int index, ColumnInfo columnInfo, Field f,
                    Object object) {
                byte[] obj;
                try {
                    obj = cursor.getBlob(index);
                    f.set(object, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void bindContentValues(ColumnInfo columnInfo, ContentValues contentValues,
                    Field f, Object object) {
                try {
                    // The cast requires a byte[] field; any other type throws ClassCastException,
                    // which is caught, leaving the column out.
                    contentValues.put(columnInfo.name(), (byte[]) f.get(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // @formatter:on

        public abstract String getTypeString();

        /**
         * Copies the value at index in the cursor's current row into field f of object.
         */
        public abstract void bindFromCursor(Cursor cursor, int index, ColumnInfo columnInfo,
                Field f, Object object);

        public abstract void bindContentValues(ColumnInfo columnInfo, ContentValues contentValues,
                Field f, Object object);
    }

    String name() default DEFAULT_COLUMN_NAME;

    boolean isPrimaryKey() default false;

    String condition() default DEFAULT_COLUMN_CONDITION;

    /**
     * Defaults to TEXT, so a field with no type given is stored through toString().
     */
    Type type() default Type.TEXT;

}
