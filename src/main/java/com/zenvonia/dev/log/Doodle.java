/*
 * Writes debug-level log lines with a fixed tag and prefixed message, gated by the DEBUG constant
 * or the caller's flag.
 */
package com.zenvonia.dev.log;

import android.util.Log;

public class Doodle {

	final static boolean DEBUG = true;

	public static void log(String info) {
		if (DEBUG) {
			Log.d(".........................................",
					"................................" + info);
		}
	}

	public static void log(boolean debug, String info) {
		if (debug) {
			Log.d(".........................................",
					"................................" + info);
		}
	}

}
