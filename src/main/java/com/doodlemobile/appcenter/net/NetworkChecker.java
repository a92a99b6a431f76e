/*
 * Static helpers that check for a live connection and tell the user when there is none.
 */
package com.doodlemobile.appcenter.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, so this reports false.
		return info != null && info.isConnected();
	}

	public static void showNoNetworkDialog(Activity activity) {
		// The OK button has no listener and only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle("No network")
				.setMessage("Please check your network connection and try again.")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
