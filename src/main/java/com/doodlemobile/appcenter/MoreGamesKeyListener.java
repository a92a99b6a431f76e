/*
 * Handles the Back key for the page's WebView and consumes both its down and up events, so the
 * activity never sees Back; other keys pass through.
 */
package com.doodlemobile.appcenter;

import android.view.KeyEvent;
import android.view.View;

// Back goes back in the page history, else closes the screen.
public class MoreGamesKeyListener implements View.OnKeyListener {
	private final MoreGamesActivity mMoreGames;

	public MoreGamesKeyListener(MoreGamesActivity moreGames) {
		mMoreGames = moreGames;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Acting only on ACTION_DOWN keeps one press from moving back twice.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mMoreGames.webView.canGoBack()) {
				mMoreGames.webView.goBack();
			} else {
				mMoreGames.finish();
			}
		}
		return true;
	}
}
