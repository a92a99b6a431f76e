/*
 * Maps annotated Java objects to rows of an SQLite table through reflection. It offers synchronous
 * insert, select, update and delete methods that return a list or a success flag, plus listener
 * variants that report the outcome through a Handler. Each listener variant stores its listener in
 * a synchronized map under an int token, runs the synchronous method, then posts a Message
 * carrying the token and an outcome code. ListenerHandler looks the listener up, calls the
 * matching callback and removes the entry. Only the listener form of selectAll runs on a new
 * thread; the other listener variants run on the caller's thread, and all callbacks arrive on the
 * thread whose Looper the handler bound to at construction.
 */
package com.rallario.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.rallario.sqlite.annotation.ColumnInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DoodleSQLiteDAO {

    /**
     * Message codes for msg.what, numbered 0 to 5 in order; ON_FAILED falls into ListenerHandler's
     * default branch, so a failure triggers no callback.
     */
    private static final int ON_SELECT_ALL_DONE = 0;
    private static final int ON_DELETE_ALL_DONE = ON_SELECT_ALL_DONE + 1;
    private static final int ON_INSERT_DONE = ON_DELETE_ALL_DONE + 1;
    private static final int ON_UPDATE_DONE = ON_INSERT_DONE + 1;
    private static final int ON_DELETE_DONE = ON_UPDATE_DONE + 1;
    private static final int ON_FAILED = ON_DELETE_DONE + 1;
    private ListenerHandler mListenerHandler;
    /**
     * Pending listeners keyed by token; the map is synchronized because selectAll's worker thread
     * writes to it while the handler thread reads and removes entries.
     */
    private Map<Integer, SQLiteDAOListener> mSQLiteDAOListeners;
    private SQLiteDatabase mSQLiteDatabase;

    public DoodleSQLiteDAO(SQLiteDatabase sqliteDatabase) {
        mSQLiteDatabase = sqliteDatabase;
        mSQLiteDAOListeners = Collections.synchronizedMap(new HashMap<Integer, SQLiteDAOListener>());
        // Built without a Looper argument, so it binds to the Looper of the constructing thread;
        // the constructor must run on a thread that has one, and every callback is delivered
        // there.
        mListenerHandler = new ListenerHandler();
    }

    public void selectAll(final Class<?> theClass, final SQLiteDAOListener sqliteDAOListener) {
        final Runnable runnable;

        runnable = new Runnable() {

            public void run() {
                int token;
                Message msg;
                ArrayList<Object> theArrayList;

                // The token is System.nanoTime() cast to int, which keeps its low 32 bits; it
                // travels in msg.arg1 so the handler can find this listener again.
                token = (int) System.nanoTime();
                // The listener is registered before the query runs, so the entry exists before any
                // message naming it can be handled.
                mSQLiteDAOListeners.put(token, sqliteDAOListener);

                theArrayList = selectAll(theClass);

                msg = new Message();
                // A null list from the synchronous selectAll marks failure; an empty table gives
                // an empty list and still reports ON_SELECT_ALL_DONE.
                msg.what = theArrayList != null ? ON_SELECT_ALL_DONE : ON_FAILED;
                msg.arg1 = token;
                msg.obj = theArrayList;
                mListenerHandler.sendMessage(msg);
            }
        };

        // Unlike the other listener variants, the query runs on a fresh thread, so this method
        // returns at once.
        new Thread(runnable).start();
    }

    /**
     * Reads every row of the class's table into new instances. For each row it creates an object
     * with the no-arg constructor, and for each column info it finds the cursor index and every
     * annotated field with that column name, letting the field's Type copy the value. Returns null
     * if the query or any row throws; the cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> selectAll(Class<?> theClass) {
        ArrayList<T> theArrayList;
        String tableName;
        ArrayList<ColumnInfo> columnInfos;
        Object obj;
        int index;
        String name;
        Cursor cursor;
        ColumnInfo columnInfo;
        Field[] fields;

        theArrayList = new ArrayList<T>();
        tableName = ClassParser.getTableName(theClass);
        columnInfos = ClassParser.getColumnInfos(theClass);

        fields = ClassParser.getAllFields(theClass);

        cursor = null;
        try {
            cursor = mSQLiteDatabase.query(tableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                try {
                    obj = theClass.newInstance();
                    for (ColumnInfo c : columnInfos) {
                        name = c.name();

                        index = cursor.getColumnIndex(name);

                        // Every field is scanned for each column, so four columns and six fields
                        // cost 24 annotation lookups per row.
                        for (Field f : fields) {
                            columnInfo = f.getAnnotation(ColumnInfo.class);
                            if (columnInfo == null) {
                                continue;
                            }
                            if (columnInfo.name().equals(c.name())) {
                                // Lets reflection write private fields.
                                f.setAccessible(true);
                                columnInfo.type().bindFromCursor(cursor, index, columnInfo, f,
                                        obj);
                            }
                        }
                    }
                    theArrayList.add((T) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure on any row discards the rows read so far; the finally block still
                    // closes the cursor.
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null returns.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return theArrayList;
    }

    public void insert(final Object object, final SQLiteDAOListener sqliteDAOListener) {
        final Runnable runnable;
        runnable = new Runnable() {

            public void run() {
                int token;
                Message msg;

                token = (int) System.nanoTime();
                mSQLiteDAOListeners.put(token, sqliteDAOListener);
                boolean done = insert(object);

                msg = new Message();
                msg.what = done ? ON_INSERT_DONE : ON_FAILED;
                msg.arg1 = token;
                mListenerHandler.sendMessage(msg);
            }
        };

        // run() is called directly, so the insert executes on the calling thread; only the
        // callback is deferred to the handler.
        runnable.run();
    }

    /**
     * Builds ContentValues from the object's annotated fields and inserts them; insertOrThrow
     * turns a database failure into an exception, which is printed and reported as false.
     */
    public boolean insert(Object object) {
        ContentValues contentValues;
        String tableName;
        long id;

        try {
            tableName = ClassParser.getTableName(object);
            contentValues = ClassParser.getContentValues(object);

            id = mSQLiteDatabase.insertOrThrow(tableName, null, contentValues);
            // Objects implementing ID get the row id returned by insertOrThrow written back.
            if (object instanceof ID) {
                ((ID) object).setId(id);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void delete(final Object object, final SQLiteDAOListener sqliteDAOListener) {
        Runnable runnable;
        runnable = new Runnable() {

            public void run() {
                int token;
                Message msg;

                token = (int) System.nanoTime();
                mSQLiteDAOListeners.put(token, sqliteDAOListener);
                boolean done = delete(object);

                msg = new Message();
                msg.what = done ? ON_DELETE_DONE : ON_FAILED;
                msg.arg1 = token;
                mListenerHandler.sendMessage(msg);
            }
        };
        // Runs synchronously, like insert; the callback still goes through the handler.
        runnable.run();
    }

    /**
     * Deletes rows whose primary-key column equals the object's key value, which is passed as a
     * bound argument. For a key column _id with value 7, the call is delete(table, "_id=?",
     * {"7"}). Returns true whenever no exception is thrown, even if no row matched, because the
     * affected-row count is ignored.
     */
    public boolean delete(Object object) {
        String tableName;
        ArrayList<ColumnInfo> columnInfos;
        ColumnInfo primaryKey;
        String whereClause;

        String whereArgs[];

        try {
            tableName = ClassParser.getTableName(object);
            columnInfos = ClassParser.getColumnInfos(object);
            primaryKey = ClassParser.getPrimaryKey(columnInfos);

            whereClause = primaryKey.name() + "=?";
            whereArgs = new String[] {
                ClassParser.getPrimaryKeyValue(object)
            };

            mSQLiteDatabase.delete(tableName, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public void deleteAll(final Class<?> theClass, final SQLiteDAOListener sqliteDAOListener) {
        Runnable runnable;
        runnable = new Runnable() {

            public void run() {
                int token;
                Message msg;

                token = (int) System.nanoTime();
                mSQLiteDAOListeners.put(token, sqliteDAOListener);
                boolean done = deleteAll(theClass);

                msg = new Message();
                msg.what = done ? ON_DELETE_ALL_DONE : ON_FAILED;
                msg.arg1 = token;
                mListenerHandler.sendMessage(msg);
            }
        };
        // Also synchronous despite taking a listener.
        runnable.run();
    }

    /**
     * A null where clause deletes every row of the class's table but keeps the table; true means
     * only that no exception occurred.
     */
    public boolean deleteAll(Class<?> theClass) {
        String tableName;
        try {
            tableName = ClassParser.getTableName(theClass);
            mSQLiteDatabase.delete(tableName, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void update(final Object object, final SQLiteDAOListener sqliteDAOListener) {
        Runnable runnable;

        runnable = new Runnable() {
            public void run() {
                int token;
                Message msg;

                token = (int) System.nanoTime();
                mSQLiteDAOListeners.put(token, sqliteDAOListener);

                boolean done = update(object);

                msg = new Message();
                msg.what = done ? ON_UPDATE_DONE : ON_FAILED;
                msg.arg1 = token;

                mListenerHandler.sendMessage(msg);
            }
        };

        // Synchronous, like the other non-select listener variants.
        runnable.run();
    }

    /**
     * Writes all annotated field values into the row that matches the object's primary key, using
     * the same key-based where clause as delete; the row count is ignored, so updating a missing
     * row still returns true.
     */
    public boolean update(Object object) {

        String tableName;
        ArrayList<ColumnInfo> columnInfos;
        ColumnInfo primaryKey;
        String whereClause;
        ContentValues contentValues;
        String whereArgs[];

        try {
            tableName = ClassParser.getTableName(object);
            columnInfos = ClassParser.getColumnInfos(object);
            primaryKey = ClassParser.getPrimaryKey(columnInfos);

            contentValues = ClassParser.getContentValues(object);

            whereClause = primaryKey.name() + "=?";
            whereArgs = new String[] {
                ClassParser.getPrimaryKeyValue(object)
            };

            mSQLiteDatabase.update(tableName, contentValues, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    private class ListenerHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int token;
            SQLiteDAOListener listener;
            token = msg.arg1;

            // If the listener passed in was null, this lookup yields null and nothing is
            // dispatched.
            listener = mSQLiteDAOListeners.get(token);

            if (listener != null) {
                switch (msg.what) {

                    case ON_SELECT_ALL_DONE:
                        // msg.obj holds the list built by selectAll; the cast is unchecked.
                        listener.onSelectAllDone((ArrayList<Object>) msg.obj);
                        break;

                    case ON_DELETE_ALL_DONE:
                        listener.onDeleteAllDone();
                        break;

                    case ON_INSERT_DONE:
                        listener.onInsertDone();
                        break;

                    case ON_DELETE_DONE:
                        listener.onDeleteDone();
                        break;

                    case ON_UPDATE_DONE:
                        listener.onUpdateDone();
                        break;

                    default:
                        break;
                }

                // The entry is dropped after dispatch, including after ON_FAILED, which calls
                // nothing.
                mSQLiteDAOListeners.remove(token);
            }
        }

    }

    /*
     * Callback interfaces
     */
    public interface SQLiteDAOListener {
        /**
         * Called on the handler's thread with the rows from selectAll; T is not checked against
         * the list's contents.
         */
        public <T> void onSelectAllDone(ArrayList<T> theArrayList);

        public void onDeleteAllDone();

        public void onDeleteDone();

        public void onInsertDone();

        public void onUpdateDone();
    }
}
