/*
 * Keeps every home-screen widget of this provider showing whether its own preset is the one now
 * running, and makes its single button start or stop that preset through EqualizerService. Each
 * widget's preset id and title come from per-widget preferences read through PresetConfigActivity.
 * onReceive handles every broadcast: for ACTION_PRESET_START it takes the running preset id from
 * the extra, then redraws all widgets so the matching one looks "on" and the rest "off". Any other
 * action, ACTION_PRESET_STOP included, redraws with no match. sendStartIntent and sendStopIntent
 * build the broadcasts carrying these two actions.
 */
package com.rallario.equalizer.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.rallario.equalizer.PresetConfigActivity;
import com.rallario.equalizer.R;
import com.rallario.equalizer.service.EqualizerService;

public class PresetWidgetProvider extends AppWidgetProvider {
	
	public static final String ACTION_PRESET_START = "com.rallario.equalizer.action.ACTION_PRESET_START";
	public static final String ACTION_PRESET_STOP = "com.rallario.equalizer.action.ACTION_PRESET_STOP";
	
	/**
	 * Extra preset id.
	 */
	public static final String EXTRA_PRESET_ID = "com.rallario.equalizer.widget.action.EXTRA_PRESET_ID";
	
	/**
	 * Sentinel meaning no preset is running; also the fallback when a start broadcast lacks the id
	 * extra.
	 */
	public static final long INVALID = -1000L;
 
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		int N = appWidgetIds.length;
		
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// With INVALID as the running id, each widget is drawn in its stopped state with a
			// start intent.
			updateAppWidget(context, appWidgetManager, appWidgetId, INVALID);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class routes the standard widget broadcasts to onUpdate and onDeleted; the full
		// redraw below still runs after them, with no preset marked as running.
		super.onReceive(context, intent);
		String action = intent.getAction();
		// Stays INVALID for ACTION_PRESET_STOP and for every action other than start, so all
		// widgets render as stopped.
		long currId = INVALID;
		
		if (ACTION_PRESET_START.equals(action)) {
			currId = intent.getLongExtra(EXTRA_PRESET_ID, INVALID);
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName comp = new ComponentName(context, PresetWidgetProvider.class);
		// Every instance of this provider is redrawn, not only those named in the intent, so the
		// widget that was "on" before turns off.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(comp);
		
		int N = appWidgetIds.length;
		
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId, currId);
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // Only the stored title is cleared here for each removed widget.
            PresetConfigActivity.deleteTitlePref(context, appWidgetId);
        }
	}
 
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, long currId) {
    	
        CharSequence title = PresetConfigActivity.loadTitlePref(context, appWidgetId);
        long id = PresetConfigActivity.loadIdPref(context, appWidgetId);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_preset);
        Intent presetIntent;
        
        // Example: if preset 5 is running, a widget storing id 5 gets a stop intent and the "on"
        // image; a widget storing 7 gets a start intent carrying id 7 and its title.
        if(id == currId) {
        	presetIntent = new Intent(context, EqualizerService.class);
        	presetIntent.putExtra(EqualizerService.EXTRA_PRESET_START, false);
        	presetIntent.putExtra(EqualizerService.EXTRA_PRESET_START_FROM_ACTIVITY, false);
        	views.setImageViewResource(R.id.widget_1x1_preset_btn, R.drawable.selector_widget_1x1_preset_on);
        	views.setTextColor(R.id.widget_1x1_preset_title, Color.WHITE);
        } else {
        	presetIntent = new Intent(context, EqualizerService.class);
            presetIntent.putExtra(EqualizerService.EXTRA_PRESET_START, true);
            presetIntent.putExtra(EqualizerService.EXTRA_PRESET_ID, id);
            presetIntent.putExtra(EqualizerService.EXTRA_PRESET_TITLE, title);
            presetIntent.putExtra(EqualizerService.EXTRA_PRESET_START_FROM_ACTIVITY, false);
            views.setImageViewResource(R.id.widget_1x1_preset_btn, R.drawable.selector_widget_1x1_preset_off);
        	views.setTextColor(R.id.widget_1x1_preset_title, 0xFF7D7C7C);

        }
        
        // Using the widget id as request code gives each widget its own PendingIntent, because
        // intents differing only in extras would otherwise match. FLAG_UPDATE_CURRENT replaces the
        // extras on each redraw.
        PendingIntent pendingIntent = PendingIntent.getService(context, appWidgetId, presetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setTextViewText(R.id.widget_1x1_preset_title, title);
        views.setOnClickPendingIntent(R.id.widget_1x1_preset_btn, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    
    public static void sendStartIntent(Context context, long id) {
    	// Any failure while broadcasting is printed and swallowed, so callers never receive an
    	// exception.
    	try {
    		Intent intent = new Intent(PresetWidgetProvider.ACTION_PRESET_START);
        	intent.putExtra(PresetWidgetProvider.EXTRA_PRESET_ID, id);
        	context.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
    }
    
    public static void sendStopIntent(Context context) {
    	try {
    		Intent intent = new Intent(PresetWidgetProvider.ACTION_PRESET_STOP);
        	context.sendBroadcast(intent);
    		} catch (Exception e) {
				e.printStackTrace();
			}
    }
}
