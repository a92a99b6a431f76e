package com.rallario.sqlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.db.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoodleSQLiteDAOTest {

    @Test
    public void listenerVariantsWorkAndCallBackOnTheMainLooper() {
        DoodleSQLiteDAO dao = new DoodleSQLiteDAO(
                new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        final List<String> calls = new ArrayList<String>();
        DoodleSQLiteDAO.SQLiteDAOListener listener = new DoodleSQLiteDAO.SQLiteDAOListener() {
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

        Preset preset = new Preset("Mine", 1, 2, 3, 4, 5, 6, 7);
        dao.insert(preset, listener);
        preset.setTitle("Renamed");
        dao.update(preset, listener);
        dao.selectAll(Preset.class, listener);
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[insert, update, select 10]", calls.toString());
        ArrayList<Preset> all = dao.selectAll(Preset.class);
        assertEquals("Renamed", all.get(9).getTitle());

        dao.delete(preset, listener);
        dao.deleteAll(Preset.class, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[insert, update, select 10, delete, deleteAll]", calls.toString());
        assertEquals(0, dao.selectAll(Preset.class).size());
    }
}
