/*
 * Shows a web catalogue of games in a WebView and sends market links to an installed store app.
 * onCreate requests the progress bar feature before setting content, starts Tracker if it is not
 * started, records an appearance event, then sets up the WebView's settings, key listener, page
 * and chrome clients and a JavaScript bridge named doodle before loading the start page. The cache
 * mode is chosen from the last cache-clear time kept by PrefsHelper.
 */
package com.doodlemobile.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.doodlemobile.appcenter.net.NetworkChecker;
import com.doodlemobile.appcenter.util.PrefsHelper;

import java.util.Date;

public class MoreGamesActivity extends Activity {
	private RelativeLayout layout = null;
	WebView webView = null;

	/**
	 * Tracker's source name, or the text "null" when it has none; it is used in the tracking
	 * labels.
	 */
	String sourceName;
	Activity activity;

	// Opens a market link; falls back to the web store page when no market app handles it.
	static void openMarketUrl(MoreGamesActivity moreGames, WebView view, String url) {
		try {
			// The tracked name is the text after the first '=' and before any second one; for
			// example, a link ending in ?id=abc tracks abc. A URL without '=' throws here and goes
			// to the fallback without tracking.
			Tracker.trackEvent(url.split("=")[1], "Clicks", "moregames in " + moreGames.sourceName);
			Uri uri = Uri.parse(url);
			moreGames.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			e.printStackTrace();
			// When the link cannot be opened, the market scheme is rewritten to the web store path
			// and loaded in the same WebView; when offline, a dialog is shown instead.
			if (NetworkChecker.isConnected(moreGames.activity)) {
				view.loadUrl(url.replace("market://", "https://play.google.com/store/apps/"));
			} else {
				NetworkChecker.showNoNetworkDialog(moreGames.activity);
			}
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must come before setContentView, because the window rejects feature
		// requests after content is added.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		layout = new RelativeLayout(this);
		setContentView(layout);

		activity = this;

		// Tracker is started on demand so that the appearance event below can be sent.
		if (!Tracker.isStarted()) {

			// start the tracker
			Tracker.start(this); 

		}
		sourceName = (Tracker.sourceName == null) ? "null" : Tracker.sourceName;

		Tracker.trackEvent("moregames", "Appear", "moregames in " + sourceName);

		webView = new WebView(this);

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);

		layout.addView(webView,relParams);

		if (webView != null) {
			webView.requestFocus();
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings webSettings = webView.getSettings();
			setWebSettingsCache(webSettings, webView);
			webView.setOnKeyListener(new MoreGamesKeyListener(this));

			webView.setWebViewClient(new MoreGamesWebViewClient(this));
			webView.setWebChromeClient(new MoreGamesChromeClient(this));

			// Pages loaded in this WebView can call DoodleJsInterface methods through the
			// JavaScript object named doodle.
			webView.addJavascriptInterface(new DoodleJsInterface(this), "doodle");

			webView.loadUrl("https://moregames.example:8080/moregames/");
		}
	}

	private void setWebSettingsCache(WebSettings webSettings, WebView webView) {
		if (webSettings != null) {
			// supports charset: in html
			webSettings.setDefaultTextEncodingName("utf-8");

			// supports file access
			webSettings.setAllowFileAccess(true);

			// enable javascript
			webSettings.setJavaScriptEnabled(true);

			// Preferences are loaded on first use; if loading fails, the default cache mode is set
			// and the daily clear check is skipped.
			if (PrefsHelper.needsInit()) {
				try {
					new PrefsHelper(activity);
					PrefsHelper.load();
				} catch (Exception e) {
					e.printStackTrace();
					webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

					return;
				}
			}

			// check if the last cache clear is older than one day, and clear cache if true
			Date now = new Date();
			// Starts at Long.MAX_VALUE, so if reading the last clear time fails, the elapsed time
			// counts as more than a day and the cache is cleared.
			long nowMillis = Long.MAX_VALUE;
			// 86,400,000 ms; the product fits in an int, so the int literals do not overflow.
			final long MILLISECONDS_IN_A_DAY = 1 * 24 * 60 * 60 * 1000;
			try {
				nowMillis = now.getTime() - PrefsHelper.getLastClearTime();
			} catch (Exception e) {
				Log.w("MoreGamesActivity", "setWebSettingsCache() error, " + e.getMessage());
			}

			// Uses integer division. For example, 90,000,000 ms elapsed gives 1, so the cache is
			// cleared, pages load without cache and the clear time is saved; 40,000,000 ms gives
			// 0, so cached pages are preferred.
			if ( (nowMillis / MILLISECONDS_IN_A_DAY) >= 1) {		
				webView.clearCache(true);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				PrefsHelper.setLastClearTime(now.getTime());
			} else {
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		}
	}

}
