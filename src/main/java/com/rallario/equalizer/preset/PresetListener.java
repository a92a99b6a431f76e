/*
 * Callbacks for the popup's new button and for tapping or long-pressing a preset.
 */
package com.rallario.equalizer.preset;

import com.rallario.equalizer.db.Preset;

public interface PresetListener {
	public void onPresetNew();

	public void onPresetClick(Preset preset);

	public void onPresetLongClick(Preset preset);
}
