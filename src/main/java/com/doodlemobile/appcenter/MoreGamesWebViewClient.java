/*
 * Routes each link the more-games page follows: market links go to the activity's store opener,
 * any other link reloads in the same WebView, and true is always returned so the WebView never
 * handles the link itself.
 */
package com.doodlemobile.appcenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MoreGamesWebViewClient extends WebViewClient {
	private final MoreGamesActivity mMoreGames;

	public MoreGamesWebViewClient(MoreGamesActivity moreGames) {
		mMoreGames = moreGames;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("market://")) {
			MoreGamesActivity.openMarketUrl(mMoreGames, view, url);
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
