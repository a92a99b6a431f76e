/*
 * Configures a preset home-screen widget: it takes the widget id from the launching intent, lists
 * the saved presets and, when one is tapped, stores that preset's title and id for the widget,
 * asks PresetWidgetProvider to redraw it and returns the id with RESULT_OK. The values live in a
 * private shared-preferences file under keys built from a prefix plus the widget id, so each
 * widget instance has its own pair. The static save, load and delete helpers use those same keys
 * and need only a Context, so other classes can call them.
 */
package com.rallario.equalizer;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.preset.PresetManager;
import com.rallario.equalizer.widget.PresetWidgetProvider;

import java.util.ArrayList;

public class PresetConfigActivity extends Activity {

    /**
     * Overwritten in initWidget before the list is built; every preference key and the returned
     * intent use it.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private ListView mPresetListView;
    private PresetListAdapter mPresetListAdapter;
    private PresetManager mPresetManager;

    private static final String PREFS_NAME = "com.rallario.equalizer.widget.PresetWidgetProvider";
    private static final String PREF_PREFIX_KEY_TITLE = "prefix_title_";
    private static final String PREF_PREFIX_KEY_ID = "prefix_id_";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_preset_config);

        initWidget();
        initUI();
    }

    /**
     * Sets RESULT_CANCELED before anything else, so if the user leaves without choosing a preset
     * the host receives a cancel for the widget.
     */
    private void initWidget() {
        // If they gave us an intent without the widget id, just bail.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A missing extras bundle or missing key leaves 0, which equals
        // AppWidgetManager.INVALID_APPWIDGET_ID and so leads to finish below.
        int appWidgetId = 0;
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        mAppWidgetId = appWidgetId;

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    /**
     * Must run after initWidget, because clicks on this list use mAppWidgetId.
     */
    private void initUI() {
        mPresetManager = new PresetManager(this);
        mPresetListView = (ListView) this.findViewById(R.id.config_preset_list);
        mPresetListAdapter = new PresetListAdapter(mPresetManager.getPresets());
        mPresetListView.setAdapter(mPresetListAdapter);
        mPresetListView.setOnItemClickListener(mOnItemClickListener);
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Preset preset = mPresetListAdapter.getItem(position);
            if (preset == null) {
                setResult(RESULT_CANCELED);
                finish();
            }

            // Push widget update to surface with newly set title
            Context context = PresetConfigActivity.this;
            // For widget id 42 the title is stored under prefix_title_42 and the preset id under
            // prefix_id_42; both are committed before updateAppWidget is called.
            String title = preset.getTitle();
            saveTitlePref(PresetConfigActivity.this, mAppWidgetId, title);
            saveIdPref(PresetConfigActivity.this, mAppWidgetId, preset.getId());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            PresetWidgetProvider.updateAppWidget(context, appWidgetManager, mAppWidgetId, PresetWidgetProvider.INVALID);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The widget host expects the same widget id back in the result extras to accept the
            // configuration.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    /**
     * Adapts the preset list to rows that show only each preset's title.
     */
    private class PresetListAdapter extends BaseAdapter {

        private ArrayList<Preset> mPresets;
        private LayoutInflater mInflater;

        public PresetListAdapter(ArrayList<Preset> presets) {
            mPresets = presets;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mPresets == null ? 0 : mPresets.size();
        }

        @Override
        public Preset getItem(int position) {
            // Returns null for any position outside 0 to size - 1 or when the list is null; with
            // three presets, position 3 gives null.
            return position < 0 || mPresets == null || mPresets.size() <= position ? null
                    : mPresets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position through getItem instead.
            return 0;
        }

        private class ViewHolder {
            TextView mPresetTitle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup root) {
            Preset preset = mPresetListAdapter.getItem(position);
            if (preset != null) {
                ViewHolder viewHolder;
                // A new row is inflated and gets a fresh holder; a recycled row brings back the
                // holder stored in its tag, skipping findViewById.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_preset_config, null);

                    viewHolder = new ViewHolder();
                    viewHolder.mPresetTitle = (TextView) convertView.findViewById(R.id.preset_title);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.mPresetTitle.setText(preset.getTitle());
                // Stores the holder on the row so that when this view is recycled the else branch
                // can fetch it.
                convertView.setTag(viewHolder);
            }
            return convertView;
        }

    }

    // Write the title to the SharedPreferences object for this widget
    public static void saveTitlePref(Context context, int appWidgetId, String text) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, unlike apply.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.putString(PREF_PREFIX_KEY_TITLE + appWidgetId, text);
        prefs.commit();
    }

    // Read the title from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    public static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        String title = prefs.getString(PREF_PREFIX_KEY_TITLE + appWidgetId, null);
        if (title == null) {
            title = context.getResources().getString(R.string.widget_default_title);
        }
        return title;
    }

    // Write the preset id to the SharedPreferences object for this widget
    public static void saveIdPref(Context context, int appWidgetId, long id) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.putLong(PREF_PREFIX_KEY_ID + appWidgetId, id);
        prefs.commit();
    }

    /**
     * Returns -1 when no preset id has been saved for the widget, as before configuration or after
     * deleteTitlePref.
     */
    public static long loadIdPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getLong(PREF_PREFIX_KEY_ID + appWidgetId, -1L);
    }

    /**
     * Removes both the title key and the preset id key for one widget in a single commit.
     */
    public static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.remove(PREF_PREFIX_KEY_TITLE + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY_ID + appWidgetId);
        prefs.commit();
    }

    public static void loadAllTitlePrefs(Context context, ArrayList<Integer> appWidgetIds,
            ArrayList<String> texts) {

    }
}
