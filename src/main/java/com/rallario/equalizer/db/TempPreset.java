/*
 * Preset copy kept in its own TempPreset table: the copy constructor takes every field, including
 * id, but getId always reports EqualizerService.INVALID instead of the copied id.
 */
package com.rallario.equalizer.db;

import com.rallario.equalizer.service.EqualizerService;
import com.rallario.sqlite.annotation.TableInfo;

@TableInfo(name = "TempPreset")
public class TempPreset extends Preset {

    public TempPreset() {
    }
    public TempPreset(Preset preset) {
        id = preset.id;
        title = preset.getTitle();
        f60 = preset.getF60();
        f230 = preset.getF230();
        f910 = preset.getF910();
        f3k = preset.getF3k();
        f14k = preset.getF14k();
        vr = preset.getVr();
        bass = preset.getBass();
    }

    @Override
    public long getId() {
        return EqualizerService.INVALID;
    }

}
