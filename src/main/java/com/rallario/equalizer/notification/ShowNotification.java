/*
 * Posts and clears one status-bar notification that reopens EqualizerActivity when tapped.
 * showNotification builds the notification and keeps its NotificationManager in the static nm.
 * clearNotification relies on nm being set before it cancels every notification and resets nm to
 * null.
 */
package com.rallario.equalizer.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rallario.equalizer.EqualizerActivity;
import com.rallario.equalizer.R;

public class ShowNotification {

	private static NotificationManager nm = null;

	/**
	 * show notification
	 */
	public static void showNotification(Context context) {

		Intent intent = new Intent(context, EqualizerActivity.class);
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		// FLAG_AUTO_CANCEL removes the entry as soon as the user taps it.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.icon = R.drawable.icon_128;
		n.contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		n.setLatestEventInfo(
				context,
				context.getResources()
						.getString(R.string.notification_title),
				context.getResources().getString(
						R.string.notification_guide), n.contentIntent);

		// The app_name string resource id doubles as the notification id, so repeated calls
		// replace the same entry instead of stacking new ones.
		nm.notify(R.string.app_name, n);
	}

	/**
	 * clear notification
	 * 
	 * @param context
	 */
	public static void clearNotification(Context context) {

		// Calling showNotification first guarantees nm is set, so the cancelAll below always runs.
		showNotification(context);

		if (nm != null) {
			nm.cancelAll();
			nm = null;
		}
	}

}
