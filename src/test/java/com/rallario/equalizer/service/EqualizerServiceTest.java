/*
 * Creates EqualizerService and binds to it in process through IAudioManager. It sets each band
 * level, strength, volume and enable flag and reads every value back, then destroys the service
 * and checks that it stops running and closes its preset database.
 */
package com.rallario.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.rallario.equalizer.aidl.IAudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EqualizerServiceTest {

    @Test
    public void boundInterfaceDrivesTheEffectsUntilTheServiceIsDestroyed() throws Exception {
        ServiceController<EqualizerService> controller = Robolectric.buildService(EqualizerService.class).create();
        IAudioManager audio = IAudioManager.Stub.asInterface(controller.get().onBind(null));
        assertTrue(audio.isRunning());
        assertEquals(5, audio.getNumberOfBands());

        audio.setBandLevel(3, 450);
        audio.setBassBoostStrength(300);
        audio.setVirtualizerStrength(200);
        audio.setVolume(5);
        assertEquals(450, audio.getBandLevel(3));
        assertEquals(300, audio.getBassBoostStrength());
        assertEquals(200, audio.getVirtualizerStrength());
        assertEquals(5, audio.getVolume());

        audio.setEqualizerEnabled(false);
        audio.setBassBoostEnabled(false);
        audio.setVirtualizerEnabled(false);
        assertFalse(audio.isEqualizerEnabled() || audio.isBassBoostEnabled() || audio.isVirtualizerEnabled());

        // An id found among the presets is kept; an unknown id such as 12345 is stored as
        // EqualizerService.INVALID, and INVALID itself is accepted.
        audio.setPresetId(3);
        assertEquals(3, audio.getPresetId());
        audio.setPresetId(12345);
        assertEquals(EqualizerService.INVALID, audio.getPresetId());
        audio.setPresetId(EqualizerService.INVALID);
        assertEquals(EqualizerService.INVALID, audio.getPresetId());

        // Reads the private mPresetManager and its mSQLiteDatabase by reflection before destroy,
        // so the handle can still be checked afterwards; renaming either field breaks this lookup.
        SQLiteDatabase database = ReflectionHelpers.getField(
                ReflectionHelpers.getField(controller.get(), "mPresetManager"), "mSQLiteDatabase");
        controller.destroy();
        // The proxy stays callable after destroy and reports the service as not running.
        assertFalse(audio.isRunning());
        assertFalse(database.isOpen());
    }
}
