package com.rallario.musicplayer.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.rallario.musicplayer.model.AudioItem;

public abstract class MusicPlayerWidgetProvider extends AppWidgetProvider {

	/**
	 * Repaint the widgets for the track now playing, or for no track (item null).
	 */
	public abstract void notifyChange(Context context, AudioItem item);
}
