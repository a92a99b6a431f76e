/*
 * Drop-down popup that lists saved presets under a TextView anchor and reports user actions
 * through a PresetListener. The popup and its views are built lazily on the first show, then
 * reused by later show, hide and toggle calls. Item clicks are resolved to Preset objects through
 * the shared PresetAdapter, whose data comes from the PresetManager passed in. The new button is
 * shown only when the anchor's text equals the preset_custom string.
 */
package com.rallario.equalizer.preset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallario.equalizer.R;
import com.rallario.equalizer.db.Preset;

public class PopupPreset {

	private Context mContext;
	private PopupWindow mPopupWindow; // main popup window
	private View mMainView; // main view in the popup window
	private ListView mPresetList; // list of preset
	/**
	 * Anchor of the drop-down; its current text also decides whether the new button is visible.
	 */
	private TextView mParent;
	private PresetAdapter mPresetAdapter; // adapter of the listview
	private PresetManager mPresetManager;
	private TextView mPresetNew; // new button
	/**
	 * May stay null; every callback checks it and does nothing when no listener is set.
	 */
	private PresetListener mPresetListener;

	public PopupPreset(Context context, TextView parent,
			PresetManager presetManager) {
		mContext = context;
		mPresetManager = presetManager;
		mParent = parent;
	}

	/**
	 * initialize UI
	 */
	private void initUI() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainView = inflater.inflate(R.layout.layout_popup_preset, null);
		mPresetList = (ListView) mMainView.findViewById(R.id.preset_list);
		mPresetAdapter = new PresetAdapter(mContext, mPresetManager); // create
		mPresetList.setAdapter(mPresetAdapter);
		// set listener for list view
		mPresetList.setOnItemClickListener(onPresetClickListener);
		mPresetList.setOnItemLongClickListener(onPresetLongClickListener);
		mPresetNew = (TextView) mMainView.findViewById(R.id.preset_new);
		mPresetNew.setOnClickListener(onPresetNewClickListener);
		
		// Full width but only as tall as the list needs.
		mPopupWindow = new PopupWindow(mMainView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.shape_popup_window));
		// Focusable plus outside-touchable, together with the background set above, lets a tap
		// outside the popup dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * on preset new click listener
	 */
	private View.OnClickListener onPresetNewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPresetListener != null) {
				mPresetListener.onPresetNew();
			}
		}
	};

	/**
	 * set listener
	 * 
	 * @param presetListener
	 */
	public void setPresetListener (PresetListener presetListener) {
		mPresetListener = presetListener;
	}
	
	/**
	 * on preset item click listener
	 */
	private OnItemClickListener onPresetClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long itemId) {
			// get the preset selected
			Preset preset = mPresetAdapter.getItem(position);
			// callback
			if (mPresetListener != null) {
				mPresetListener.onPresetClick(preset);
			}
		}

	};

	/**
	 * on preset item long click listener
	 */
	private OnItemLongClickListener onPresetLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long itemId) {
			// get the preset selected
			Preset preset = mPresetAdapter.getItem(position);
			// callback
			if (mPresetListener != null) {
				mPresetListener.onPresetLongClick(preset);
			}
			// Returning true consumes the long press, so a normal item click is not fired as well.
			return true;
		}
	};

	/**
	 * toggle show and hide
	 */
	public void toggle() {
		// A null window means the UI was never built, which counts as hidden, so show runs.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			hide();
		} else {
			show();
		}
	}

	/**
	 * show
	 */
	public void show() {
		// Build the views only once; every later call reuses the same window and adapter.
		if (mPopupWindow == null)
			initUI();
		// For example, if the anchor reads exactly the preset_custom text, the new button is
		// shown; any other preset title hides it.
		if (mParent.getText().toString()
				.equals(mContext.getResources().getString(R.string.preset_custom))) {
			// it's custom mode
			mPresetNew.setVisibility(View.VISIBLE);
		} else {
			// it's typical mode
			mPresetNew.setVisibility(View.GONE);
		}
		// Refresh rows because the manager's list may have changed since the popup last opened.
		mPresetAdapter.notifyDataSetChanged();
		mPopupWindow.showAsDropDown(mParent, 0, 0);
	}

	/**
	 * hide
	 */
	public void hide() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

}
