/*
 * Robolectric checks of the more-games screen. Opening it loads the start page and records the
 * host package as the source, both in Tracker and in the activity. The WebView client sends market
 * links to a store intent and loads other links in place. The first open clears the cache and a
 * second open does not, using the last clear time kept by PrefsHelper. Back steps through the page
 * history before it finishes the activity.
 */
package com.doodlemobile.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.doodlemobile.appcenter.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesActivityTest {
	private Context mContext;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		// Reset so a value left by another test cannot satisfy the source-name assertions.
		Tracker.sourceName = null;
		// the cache was last cleared long ago
		new PrefsHelper(mContext);
		PrefsHelper.setLastClearTime(0);
	}

	private MoreGamesActivity open() {
		return Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
	}

	@Test
	public void opensAndLoadsThePage() {
		MoreGamesActivity activity = open();
		assertEquals("https://moregames.example:8080/moregames/", shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals(mContext.getPackageName(), Tracker.sourceName);
		assertEquals(mContext.getPackageName(), activity.sourceName);
	}

	@Test
	public void marketLinkOpensTheStoreAndHttpLinkLoadsInTheView() {
		MoreGamesActivity activity = open();
		// The client is read from the WebView's shadow, so the test calls the same client the
		// activity installed.
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();

		String market = "market://details?id=com.example.game";
		// Both kinds of link return true; the market link must start an ACTION_VIEW activity whose
		// data is exactly that link.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, market));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(market, started.getDataString());

		String page = "http://moregames.example:8080/moregames/game2";
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, page));
		// An http link loads into the same WebView and starts no other activity.
		assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void clearsTheCacheOncePerDay() {
		long before = System.currentTimeMillis();
		MoreGamesActivity first = open();
		// On the first open the cache is cleared and pages load without the cache.
		assertTrue(shadowOf(first.webView).wasClearCacheCalled());
		assertEquals(WebSettings.LOAD_NO_CACHE, first.webView.getSettings().getCacheMode());

		// the clear time is kept in the preferences
		new PrefsHelper(mContext);
		PrefsHelper.load();
		// A stored time at or after the moment before the first open shows that the open wrote it.
		assertTrue(PrefsHelper.getLastClearTime() >= before);

		MoreGamesActivity second = open();
		// A second open right afterwards keeps the cache and prefers cached content over the
		// network.
		assertFalse(shadowOf(second.webView).wasClearCacheCalled());
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, second.webView.getSettings().getCacheMode());
	}

	@Test
	public void backGoesBackInThePageElseFinishes() {
		MoreGamesActivity activity = open();
		// the host's WebView does not pass key events on: take the listener it was given
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.webView, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// With history, back goes back once and the activity stays open; with no history, back
		// finishes it. The key is consumed in both cases.
		shadowOf(activity.webView).setCanGoBack(true);
		assertTrue(keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(activity.webView).setCanGoBack(false);
		assertTrue(keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.isFinishing());
	}
}
