/*
 * Tests the in-game browser overlay under Robolectric. Each test starts the game, takes the shared
 * browser instance that startup creates, and clears the engine call log so assertions see only
 * calls the test triggers. Pages are opened on the GL thread, as the engine does. The WebView
 * shadow then reports loads, history and back calls. The FrameLayout's child order shows whether
 * the browser sits above the other overlays. Messages sent back to the engine appear as strings in
 * the log, such as CLOSED for a closed browser and BACK for a back key the renderer handles.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evrevel.lilknights.Knights;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	static final String CLOSED = "iglBrowser.nativeOnBrowserClose()";
	static final String BACK = "iglRenderer.nativeHandleBack()";

	Knights k;
	iglBrowser b;

	@Before
	public void setUp() {
		k = GameHarness.startGame();
		// Read only after startGame, since m_browser is a static the game fills in during startup.
		b = iglBrowser.m_browser;
		// Startup may already have sent calls to the engine; clearing them keeps counts such as
		// the single CLOSED below exact.
		GameHarness.clearEngine();
	}

	ShadowWebView web() {
		return shadowOf(b.m_webView);
	}

	boolean onTop() {
		FrameLayout f = k.m_framelayout;
		// The last child of a FrameLayout draws above the others, so this is true only when the
		// browser view was added or moved last.
		return f.getChildAt(f.getChildCount() - 1) == b.m_browserView;
	}

	// The engine opens a page from the GL thread
	void open(String url) {
		GameHarness.onGl(k, () -> iglBrowser.showBrowser(url));
	}

	@Test
	public void showBrowserLoadsTheUrlAndShowsTheBrowserOnTop() {
		assertEquals(View.INVISIBLE, b.m_browserView.getVisibility());
		// Another overlay is shown first, so the test checks that the browser ends up above it
		// rather than above nothing.
		iglChatManager.showChatMiniView();
		GameHarness.idle();
		open("http://127.0.0.1/news");
		assertEquals("http://127.0.0.1/news", web().getLastLoadedUrl());
		assertEquals(View.VISIBLE, b.m_browserView.getVisibility());
		assertTrue(onTop());
		assertTrue(iglBrowser.isBrowserShown());
	}

	@Test
	public void showBrowserWithHtmlLoadsTheDocumentAsUtf8() {
		// The '%' and the non-ASCII letters would be altered by a percent-decoding or non-UTF-8
		// load. Equal data plus the utf-8 encoding show the string passed through unchanged.
		String html = "<body style=\"color:#fff\">100% Grüße</body>";
		iglChatManager.showChatMiniView();
		GameHarness.idle();
		GameHarness.onGl(k, () -> iglBrowser.showBrowserWithHTML(html));
		ShadowWebView.LoadDataWithBaseURL d = web().getLastLoadDataWithBaseURL();
		assertEquals(html, d.data);
		assertEquals("text/html", d.mimeType);
		assertEquals("utf-8", d.encoding);
		assertEquals(View.VISIBLE, b.m_browserView.getVisibility());
		assertTrue(onTop());
	}

	@Test
	public void backButtonGoesBackAPage() {
		open("http://127.0.0.1/a");
		web().pushEntryToHistory("http://127.0.0.1/a");
		web().pushEntryToHistory("http://127.0.0.1/b");
		// With two history entries one goBack leaves nothing behind it, so canGoBack turns false
		// while the browser stays open.
		b.m_backButton.performClick();
		assertEquals(1, web().getGoBackInvocations());
		assertFalse(b.m_webView.canGoBack());
		assertEquals(View.VISIBLE, b.m_browserView.getVisibility());
	}

	@Test
	public void closeButtonHidesTheBrowserAndTellsTheEngine() {
		open("http://127.0.0.1/a");
		b.m_closeButton.performClick();
		assertEquals(View.INVISIBLE, b.m_browserView.getVisibility());
		assertFalse(iglBrowser.isBrowserShown());
		// Counted rather than checked with contains, so a second close notification would fail the
		// test.
		assertEquals(1, GameHarness.engine().stream().filter(CLOSED::equals).count());
	}

	@Test
	public void spinnerWhileLoadingAndBackButtonOnlyWhenThePageCanGoBack() {
		open("http://127.0.0.1/a");
		WebViewClient client = web().getWebViewClient();
		// The callbacks below are called by hand, so they must reach the browser's own client and
		// not a default one.
		assertSame(b.m_webClient, client);
		View spinner = k.findViewById(com.evrevel.lilknights.R.id.web_loading_progress);

		client.onPageStarted(b.m_webView, "http://127.0.0.1/a", null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		client.onPageFinished(b.m_webView, "http://127.0.0.1/a");
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		// The first page has no history, so the back button stays hidden after it finishes.
		assertEquals(View.INVISIBLE, b.m_backButton.getVisibility());

		web().pushEntryToHistory("http://127.0.0.1/a");
		web().pushEntryToHistory("http://127.0.0.1/b");
		client.onPageStarted(b.m_webView, "http://127.0.0.1/b", null);
		client.onPageFinished(b.m_webView, "http://127.0.0.1/b");
		// Two entries make canGoBack true when the page finishes, and the back button appears.
		assertEquals(View.VISIBLE, b.m_backButton.getVisibility());
	}

	@Test
	public void androidBackKeyGoesToTheBrowserFirst() {
		open("http://127.0.0.1/a");
		web().pushEntryToHistory("http://127.0.0.1/a");
		web().pushEntryToHistory("http://127.0.0.1/b");

		// a page to go back to: the browser goes back, the engine sees no back key
		k.onBackPressed();
		// Runs whatever the back key posted to the GL thread, so any engine call is recorded
		// before the asserts.
		GameHarness.drainGl(k);
		assertEquals(1, web().getGoBackInvocations());
		assertEquals(View.VISIBLE, b.m_browserView.getVisibility());
		assertTrue(GameHarness.engine().isEmpty());

		// first page: the browser closes as its close button does
		k.onBackPressed();
		GameHarness.drainGl(k);
		assertEquals(View.INVISIBLE, b.m_browserView.getVisibility());
		assertEquals(java.util.List.of(CLOSED), GameHarness.engine());

		// browser closed: the key reaches the engine
		GameHarness.clearEngine();
		k.onBackPressed();
		GameHarness.drainGl(k);
		// BACK travels through the GL thread, so the test waits up to 2000 ms for it instead of
		// reading the log at once.
		assertTrue(GameHarness.engineGot(BACK, 2000));
		assertFalse(GameHarness.engine().contains(CLOSED));
	}

	@Test
	public void showExternalBrowserStartsAViewIntent() {
		GameHarness.onGl(k, () -> iglBrowser.showExternalBrowser("http://127.0.0.1/shop"));
		Intent started = shadowOf(k).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/shop"), started.getData());
		// Opening an external page starts another activity and leaves the in-game browser hidden.
		assertEquals(View.INVISIBLE, b.m_browserView.getVisibility());
	}
}
