/*
 * Exercises DoodleSQLiteDAO against the presets database that SQLiteHelper builds. Each operation
 * is used both in its direct form, which returns or applies its result at once, and in its
 * listener form, whose callbacks are expected only once the main looper runs. recorder turns each
 * callback into a string in a shared list so the order can be compared. waitFor polls, sleeping
 * and draining the main looper, until the expected count of callbacks arrives or about five
 * seconds pass. The Preset subclasses either reuse the presets table through @TableInfo or point
 * at a table that does not exist.
 */
package com.rallario.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.db.SQLiteHelper;
import com.rallario.sqlite.annotation.TableInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoodleSQLiteDAOTest {

    /** Rows of the presets table, noting the thread that made them. */
    @TableInfo(name = "Presets")
    public static class ThreadPreset extends Preset {
        /**
         * Static and overwritten by every no-arg construction, so after a selectAll it holds the
         * thread that built the last row object.
         */
        static Thread sLoadThread;

        public ThreadPreset() {
            sLoadThread = Thread.currentThread();
        }
    }

    /** Rows of the presets table that cannot be made: no no-arg constructor. */
    @TableInfo(name = "Presets")
    public static class FixedPreset extends Preset {
        /**
         * The only constructor takes a title, so selectAll on this class is expected to return
         * null.
         */
        public FixedPreset(String title) {
            super(title, 0, 0, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Names a table the helper is expected not to create, so every operation on it fails.
     */
    @TableInfo(name = "Missing")
    public static class MissingPreset extends Preset {
    }

    private static DoodleSQLiteDAO.SQLiteDAOListener recorder(final List<String> calls) {
        return new DoodleSQLiteDAO.SQLiteDAOListener() {
            public <T> void onSelectAllDone(ArrayList<T> theArrayList) {
                calls.add("select " + theArrayList.size());
            }

            public void onDeleteAllDone() {
                calls.add("deleteAll");
            }

            public void onDeleteDone() {
                calls.add("delete");
            }

            public void onInsertDone() {
                calls.add("insert");
            }

            public void onUpdateDone() {
                calls.add("update");
            }
        };
    }

    /**
     * Up to 500 rounds of 10 ms (about 5 s). The sleep lets background work progress, and idle
     * runs callbacks posted to the main looper. On timeout it returns quietly and the caller's
     * assertion reports the mismatch.
     */
    private static void waitFor(List<String> calls, int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static DoodleSQLiteDAO newDAO() {
        return new DoodleSQLiteDAO(new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
    }

    @Test
    public void listenerVariantsWorkAndCallBackOnTheMainLooper() throws Exception {
        DoodleSQLiteDAO dao = newDAO();
        final List<String> calls = new ArrayList<String>();
        DoodleSQLiteDAO.SQLiteDAOListener listener = recorder(calls);

        Preset preset = new Preset("Mine", 1, 2, 3, 4, 5, 6, 7);
        dao.insert(preset, listener);
        preset.setTitle("Renamed");
        dao.update(preset, listener);
        dao.selectAll(ThreadPreset.class, listener);
        // Nothing is recorded yet because the callbacks only reach the list when the main looper
        // is run.
        assertEquals(0, calls.size());
        waitFor(calls, 3);
        // "select 10" is the 9 rows a fresh database holds (compare "select 9" below) plus the
        // inserted one; the recorded order shows the three calls finished in the order they were
        // made.
        assertEquals("[insert, update, select 10]", calls.toString());
        // The row objects were built off the test thread.
        assertNotSame(Thread.currentThread(), ThreadPreset.sLoadThread);
        ArrayList<Preset> all = dao.selectAll(Preset.class);
        // Index 9 is the tenth row, the one inserted above, read through the direct form.
        assertEquals("Renamed", all.get(9).getTitle());

        preset.setTitle(null);
        // The direct update is complete when it returns, so the following read already sees the
        // null title.
        dao.update(preset);
        assertNull(((Preset) dao.selectAll(Preset.class).get(9)).getTitle());

        dao.delete(preset, listener);
        dao.deleteAll(Preset.class, listener);
        // A single idle, with no waiting, is expected to deliver both remaining callbacks, after
        // which the table is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[insert, update, select 10, delete, deleteAll]", calls.toString());
        assertEquals(0, dao.selectAll(Preset.class).size());
    }

    @Test
    public void failedCallsAreNotReportedAsDone() throws Exception {
        DoodleSQLiteDAO dao = newDAO();
        final List<String> calls = new ArrayList<String>();
        DoodleSQLiteDAO.SQLiteDAOListener listener = recorder(calls);

        assertFalse(dao.insert(new MissingPreset()));
        // None of these three listener calls may record anything; the final "[select 9]" proves
        // it, since any stray callback would appear before the select.
        dao.insert(new MissingPreset(), listener);
        dao.update(new MissingPreset(), listener);
        dao.delete(new MissingPreset(), listener);
        assertNull(dao.selectAll(FixedPreset.class));

        dao.selectAll(Preset.class, listener);
        waitFor(calls, 1);
        assertEquals("[select 9]", calls.toString());
    }
}
