/*
 * List adapter that reads the PresetManager's current preset list on each call, so it always
 * reflects whatever list the manager holds. Each row shows one preset title, and the inflated rows
 * are reused through a ViewHolder stored as the view tag.
 */
package com.rallario.equalizer.preset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.equalizer.R;
import com.rallario.equalizer.db.Preset;

import java.util.ArrayList;

public class PresetAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private PresetManager mPresetManager;

	public PresetAdapter(Context context, PresetManager presetManager) {
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPresetManager = presetManager;
	}

	@Override
	public int getCount() {
		ArrayList<Preset> presets = mPresetManager.getPresets();
		// A null list is treated as empty.
		return (presets == null) ? 0 : presets.size();
	}

	@Override
	public Preset getItem(int position) {
		ArrayList<Preset> presets = mPresetManager.getPresets();
		// Out-of-range or negative positions return null instead of throwing.
		return (presets != null && position >= 0 && position < presets.size()) ? presets
				.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; callers must use the position or the Preset itself.
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View v = contentView;
		Preset preset = getItem(position);
		// With no preset the incoming view is returned unchanged, which can be null.
		if (preset != null) {
			ViewHolder holder = null;
			if (v == null) {
				v = mLayoutInflater.inflate(R.layout.list_item_preset, null);
				holder = new ViewHolder();
				holder.presetTitle = (TextView) v
						.findViewById(R.id.preset_title);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.presetTitle.setText(preset.getTitle());
			// Tag is set on both paths so a recycled view always carries its holder.
			v.setTag(holder);
		}
		return v;
	}

	private class ViewHolder {
		public TextView presetTitle;
	}

}
