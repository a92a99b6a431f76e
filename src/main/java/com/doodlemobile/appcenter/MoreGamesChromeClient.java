/*
 * Sends the page's load progress to the activity's window progress bar, scaling WebView's 0..100
 * by 100, so 50 becomes 5000.
 */
package com.doodlemobile.appcenter;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MoreGamesChromeClient extends WebChromeClient {
	private final MoreGamesActivity mMoreGames;

	public MoreGamesChromeClient(MoreGamesActivity moreGames) {
		mMoreGames = moreGames;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// the window progress bar runs 0..10000
		mMoreGames.setProgress(newProgress * 100);
	}
}
