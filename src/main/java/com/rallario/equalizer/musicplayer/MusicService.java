/*
 * Player service that plugs this app's MusicNotification into MusicPlayerService and returns null
 * where a widget provider is asked for.
 */
package com.rallario.equalizer.musicplayer;

import com.rallario.musicplayer.notification.MusicPlayerNotification;
import com.rallario.musicplayer.service.MusicPlayerService;
import com.rallario.musicplayer.widget.MusicPlayerWidgetProvider;

public class MusicService extends MusicPlayerService{
	@Override
	protected MusicPlayerNotification getMusicNotification() {
		return new MusicNotification();
	}

	@Override
	protected MusicPlayerWidgetProvider getMusicPlayerWidgetProvider() {
		return null;
	}
}
