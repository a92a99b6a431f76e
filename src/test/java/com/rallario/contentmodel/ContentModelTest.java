/*
 * Drives ContentModel's load, insert, update and delete against a ContentProvider registered under
 * the same authority that Item's TableInfo annotation names. The provider wraps an in-memory
 * SQLite table seeded with one row and keeps the last cursor it returned, so the test can check
 * that loading closes it. A second model loaded at the end sees only what the provider really
 * stored.
 */
package com.rallario.contentmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.rallario.sqlite.annotation.ColumnInfo;
import com.rallario.sqlite.annotation.TableInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentModelTest {
    /**
     * Must equal both the TableInfo authority and the authority the provider is registered under,
     * or the model's calls would not reach this provider.
     */
    private static final String AUTHORITY = "com.rallario.contentmodel.test";

    @TableInfo(name = "Items", authority = AUTHORITY)
    public static class Item {
        /**
         * The primary-key column maps to id; the test reads it back after insert.
         */
        @ColumnInfo(name = "_id", type = ColumnInfo.Type.LONG, isPrimaryKey = true)
        long id;

        @ColumnInfo(name = "name", type = ColumnInfo.Type.TEXT)
        String name;
    }

    public static class ItemModel extends ContentModel<Item> {
        public ItemModel() {
            super(RuntimeEnvironment.getApplication());
        }

        protected Item newContentItem() {
            return new Item();
        }

        protected void onLoadItem(Item itemRow) {
        }

        /**
         * A null selection loads every row, and sorting by _id makes the first loaded item the
         * seeded row.
         */
        protected String getSelection() {
            return null;
        }

        protected String[] getSelectionArgs() {
            return null;
        }

        protected String getSortOrder() {
            return "_id";
        }
    }

    /** The caller's provider: it keeps the last cursor it handed out. */
    public static class ItemProvider extends ContentProvider {
        private SQLiteDatabase mDb;
        Cursor mCursor;

        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider starts with exactly the
            // one seeded row, which gets _id 1.
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE Items (_id INTEGER PRIMARY KEY, name TEXT)");
            mDb.execSQL("INSERT INTO Items (name) VALUES ('first')");
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            mCursor = mDb.query("Items", projection, selection, args, null, null, sortOrder);
            return mCursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The _id is dropped so SQLite assigns the next id; the returned uri carries that id
            // at its end.
            values.remove("_id");
            return ContentUris.withAppendedId(uri, mDb.insert("Items", null, values));
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return mDb.update("Items", values, selection, args);
        }

        public int delete(Uri uri, String selection, String[] args) {
            return mDb.delete("Items", selection, args);
        }

        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void loadsInsertsUpdatesAndDeletesThroughTheProvider() {
        ItemProvider provider = Robolectric.setupContentProvider(ItemProvider.class, AUTHORITY);
        ItemModel model = new ItemModel();
        model.loadContentItems();
        // Loading must close the provider's cursor once the rows are read.
        assertTrue(provider.mCursor.isClosed());
        assertEquals(1, model.getContentItems().size());
        assertEquals("first", model.getContentItems().get(0).name);

        Item second = new Item();
        second.name = "second";
        model.insert(second);
        // The seeded row holds id 1, so the new row gets 2, and the test expects insert to write
        // that id back into the object.
        assertEquals(2, second.id);
        second.name = "changed";
        model.update(second);
        // Deletes the seeded row, so the reload should find only the changed second row.
        model.delete(model.getContentItems().get(0));

        ItemModel reloaded = new ItemModel();
        reloaded.loadContentItems();
        assertEquals(1, reloaded.getContentItems().size());
        assertEquals(2, reloaded.getContentItems().get(0).id);
        assertEquals("changed", reloaded.getContentItems().get(0).name);
    }
}
