/*
 * Exercises PresetManager over its SQLite database. Each test opens a fresh database seeded with
 * nine presets, since Robolectric gives every test a new application. Building a second
 * PresetManager on the same context reopens the stored data, which is how the tests tell what was
 * persisted from what is only held in memory.
 */
package com.rallario.equalizer.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.db.SQLiteHelper;
import com.rallario.equalizer.db.TempPreset;
import com.rallario.sqlite.DoodleSQLiteDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PresetManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private boolean hasTitle(PresetManager presetManager, String title) {
        for (Preset preset : presetManager.getPresets()) {
            if (title.equals(preset.getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newDatabaseHoldsNinePresetsWithFlatAsDefault() {
        PresetManager presetManager = new PresetManager(mContext);
        assertEquals(9, presetManager.getPresets().size());
        // List position 6 is checked by its title, while the getPreset(3) row below is checked
        // only by its F910 value.
        assertEquals("Metal", presetManager.getPresets().get(6).getTitle());
        assertEquals("Flat", presetManager.getDefaultPreset().getTitle());
        Preset metal = presetManager.getPreset(3);
        assertEquals(1500, metal.getF910());
    }

    @Test
    public void addedPresetGetsItsIdAndCanBeDefaultAndDeletedInTheSameRun() {
        PresetManager presetManager = new PresetManager(mContext);
        // The seven numbers fill the bands in constructor order; the seventh, 700, is what getBass
        // reads back.
        Preset mine = new Preset("Mine", 100, 200, 300, 400, 500, 600, 700);
        presetManager.addPreset(mine);
        // addPreset writes the new row's id back into the same object.
        assertNotEquals(0, mine.getId());

        presetManager.setDefaultPreset(mine);
        Preset stored = new PresetManager(mContext).getDefaultPreset();
        assertEquals("Mine", stored.getTitle());
        assertEquals(700, stored.getBass());

        // Deleting a preset that is not the default leaves the stored default alone.
        presetManager.deletePreset(presetManager.getPreset(5));
        assertEquals("Mine", new PresetManager(mContext).getDefaultPreset().getTitle());

        presetManager.deletePreset(mine);
        PresetManager reopened = new PresetManager(mContext);
        // Nine seeded presets plus Mine, minus the preset deleted above and minus Mine, leaves
        // eight; deleting the default also clears it, so getDefaultPreset returns null.
        assertEquals(8, reopened.getPresets().size());
        assertTrue(!hasTitle(reopened, "Mine"));
        assertNull(reopened.getDefaultPreset());
    }

    @Test
    public void tempPresetIsMadeFromTheDefaultOnceAndReplacedWhenSaved() {
        PresetManager presetManager = new PresetManager(mContext);
        presetManager.setDefaultPreset(presetManager.getPreset(2));
        // With no temp preset stored yet, one is built from the default, which is Classical here.
        TempPreset first = presetManager.getTempPreset();
        assertEquals("Classical", first.getTitle());
        assertEquals(-400, first.getF910());

        presetManager.saveTempPreset(new TempPreset(new Preset("Custom", 1, 2, 3, 4, 5, 6, 7)));
        // Runs any main-looper work the save may have queued before the store is reopened.
        shadowOf(Looper.getMainLooper()).idle();

        TempPreset saved = new PresetManager(mContext).getTempPreset();
        assertEquals(5, saved.getF14k());
        assertEquals(6, saved.getVr());
        // Among Custom's values 1 to 7, the fifth is F14k and the sixth is Vr; the saved temp
        // preset carries the fixed id -1000.
        assertEquals(-1000, saved.getId());
        // Reading the table directly, outside PresetManager, shows that the save replaced the row
        // instead of adding a second one.
        ArrayList<TempPreset> rows = new DoodleSQLiteDAO(new SQLiteHelper(mContext).getReadableDatabase())
                .selectAll(TempPreset.class);
        assertEquals(1, rows.size());
    }
}
