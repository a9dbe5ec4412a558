package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import analytics.Analytics;
import analytics.AnalyticsConfig;
import app.sync.NetworkMonitorThread;

import com.evrevel.lilknights.Knights;
import com.google.android.gms.internal.ads.AnalyticsDatabase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sessions, events, failures and the install referrer, against an analytics server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	HttpServer server;
	final List<JSONObject> marketing = new CopyOnWriteArrayList<JSONObject>();
	final List<JSONObject> analytics = new CopyOnWriteArrayList<JSONObject>();
	// retry_count of the stored rows when each analytics request arrived
	final List<String> retriesSeen = new CopyOnWriteArrayList<String>();
	/**
	 * volatile because the server's handler thread reads it while a test may change it.
	 */
	volatile int analyticsStatus = 200;
	Application app;

	@Before
	public void setUp() throws Exception {
		// Stops any monitor thread left by an earlier test, so it cannot send into this test's
		// lists or change its rows.
		stopMonitor();
		GameHarness.clearEngine();
		GreeAnalyticMarketingHelper.setPlayerId("");
		GreeAnalyticMarketingHelper.setReferrerId("");
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port; base below reads the port that was chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean toMarketing = exchange.getRequestURI().getPath().equals("/marketing");
			// Marketing requests always get 200; only analytics uploads follow analyticsStatus, so
			// the failure test affects uploads alone.
			int status = toMarketing ? 200 : analyticsStatus;
			try {
				// The body must be data= followed by URL-encoded JSON. Anything else fails to
				// parse, gets 400 and is recorded in no list.
				JSONObject data = new JSONObject(URLDecoder.decode(body.substring("data=".length()), "UTF-8"));
				if (!toMarketing) {
					// Recorded while the upload is still in flight, so it shows the retry counts
					// before the sender reacts to this response.
					retriesSeen.add(retries());
				}
				(toMarketing ? marketing : analytics).add(data);
			} catch (Exception e) {
				status = 400;
			}
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		AnalyticsConfig.serverUrl = base + "/";
		AnalyticsConfig.analyticsUrl = base + "/analytics";
		AnalyticsConfig.marketingUrl = base + "/marketing";
	}

	@After
	public void tearDown() throws Exception {
		// The monitor is stopped before the server, so no upload is still under way when the port
		// closes.
		stopMonitor();
		server.stop(0);
		AnalyticsConfig.serverUrl = null;
		AnalyticsConfig.analyticsUrl = null;
		AnalyticsConfig.marketingUrl = null;
	}

	@Test
	public void sessionStartSendsSignedMarketingRequestAndRestartKeepsSession() throws Exception {
		ActivityController<Knights> controller = Robolectric.buildActivity(Knights.class);
		GameHarness.startGame(controller);
		assertTrue(GameHarness.waitFor(() -> marketing.size() == 1, 10000));
		JSONObject data = marketing.get(0);
		String payload = data.getString("payload");
		// The token must be the lower-case hex SHA-256 of the payload followed by the game secret.
		assertEquals(sha256(payload + "local-marketing-game-secret"), data.getString("token"));
		JSONObject event = new JSONObject(payload);
		assertEquals("local-marketing-game-key", event.getString("game_public_key"));
		assertTrue(event.getBoolean("is_first_run"));
		// An empty retries() means the sent marketing row was removed from the table.
		assertTrue(GameHarness.waitFor(() -> retries().isEmpty(), 5000));
		String session = Analytics.instance.eventSender.sessionId;

		// A restart within the session timeout sends a second marketing request but keeps the
		// session id, and is_first_run turns false.
		controller.pause().stop().restart().resume();
		assertTrue(GameHarness.waitFor(() -> marketing.size() == 2, 10000));
		assertEquals(session, Analytics.instance.eventSender.sessionId);
		assertFalse(new JSONObject(marketing.get(1).getString("payload")).getBoolean("is_first_run"));

		// past the session timeout a start opens a new session
		Analytics.instance.config.sessionTimeOutMillis = 0;
		controller.pause().stop().restart().resume();
		assertTrue(GameHarness.waitFor(() -> marketing.size() == 3, 10000));
		assertNotEquals(session, Analytics.instance.eventSender.sessionId);
	}

	@Test
	public void eventsGoUpWithCommonAndSessionInfoOnceEnoughAreStored() throws Exception {
		Knights knights = startSynced();
		GreeAnalyticMarketingHelper.setPlayerId("p-7");
		GreeAnalyticMarketingHelper.login();
		GreeAnalyticMarketingHelper.addToCommon(knights, "level", "12");
		GreeAnalyticMarketingHelper.addToSession("stage", "forest");
		// The threshold is read from the config, e.g. with 5 the loop stores 4 events and the
		// fifth below starts the upload.
		int min = Analytics.instance.config.syncStartMinEventCount;
		for (int i = 0; i < min - 1; i++) {
			GreeAnalyticMarketingHelper.event("tap" + i, "button");
		}
		// startSynced left the table empty, so the length counts exactly the events stored.
		assertTrue(GameHarness.waitFor(() -> retries().length() == min - 1, 5000));
		// The pause gives an early upload time to arrive before asserting that none did.
		Thread.sleep(700);
		assertTrue(analytics.isEmpty());

		GreeAnalyticMarketingHelper.event("tap" + (min - 1), "button");
		// Reaching the threshold sends all stored events in one request.
		assertTrue(GameHarness.waitFor(() -> analytics.size() == 1, 10000));
		String payload = analytics.get(0).getString("payload");
		assertEquals(sha256(payload + "local-analytics-game-secret"), analytics.get(0).getString("token"));
		JSONObject reply = new JSONObject(payload);
		assertEquals("local-analytics-api-key", reply.getString("api_key"));
		JSONObject log = reply.getJSONObject("log_data");
		// The player id and the common and session values arrive as keys of log_data, next to
		// session_id and events.
		assertEquals("p-7", log.getString("player_id"));
		assertEquals("12", log.getString("level"));
		assertEquals("forest", log.getString("stage"));
		assertEquals(Analytics.instance.eventSender.sessionId, log.getString("session_id"));
		JSONArray events = log.getJSONArray("events");
		assertEquals(min, events.length());
		// Events keep their stored order, and the second argument of event() arrives as
		// _data.entry_type.
		assertEquals("tap0", events.getJSONObject(0).getString("_type"));
		assertEquals("button", events.getJSONObject(0).getJSONObject("_data").getString("entry_type"));
		// The rows are deleted once the upload succeeds.
		assertTrue(GameHarness.waitFor(() -> retries().isEmpty(), 5000));
	}

	@Test
	public void failedUploadsKeepRowsAndCountRetriesUntilDropped() throws Exception {
		analyticsStatus = 500;
		startSynced();
		// With a threshold of 2, the two events below start an upload right away.
		Analytics.instance.config.syncStartMinEventCount = 2;
		GreeAnalyticMarketingHelper.event("a", "x");
		GreeAnalyticMarketingHelper.event("b", "x");

		// Four failed requests and then an empty table show the rows are retried and finally
		// dropped rather than kept.
		assertTrue(GameHarness.waitFor(() -> analytics.size() == 4 && retries().isEmpty(), 10000));
		// The pause confirms that no fifth request follows.
		Thread.sleep(300);
		assertEquals(4, analytics.size());
		List<String> expected = new ArrayList<String>();
		for (int r = 0; r <= Analytics.instance.config.requestMaxRetryCount; r++) {
			// Two rows share each count, so each entry is that count twice: "00", "11", and so on
			// up to the maximum. With the four requests above, this list matches only when
			// requestMaxRetryCount is 3.
			expected.add("" + r + r);
		}
		assertEquals(expected, retriesSeen);
	}

	@Test
	public void offlineUploadWaitsUntilConnectivityChanges() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// With no active network, the app treats the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		GameHarness.startGame();
		// Untimed WAITING is the monitor's offline wait, and "0" is the one stored marketing row
		// that has not been sent.
		assertTrue(GameHarness.waitFor(() -> monitorWaiting(Thread.State.WAITING) && retries().equals("0"), 5000));
		// The pause shows the request is held back, not merely late.
		Thread.sleep(500);
		assertTrue(marketing.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The connectivity broadcast wakes the monitor, which now finds a network, sends the row
		// and removes it.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(GameHarness.waitFor(() -> marketing.size() == 1 && retries().isEmpty(), 10000));
	}

	/** A connectivity wake-up that lands between the offline check and the wait is not lost. */
	@Test
	public void wakeUpBeforeTheOfflineWaitIsNotLost() throws Exception {
		NetworkMonitorThread monitor = new NetworkMonitorThread(app, null);
		// The wake-up is signalled before anyone waits, and waitFor(0L, false) must still see it
		// and return.
		monitor.wakeUp();
		Thread waiter = new Thread(() -> {
			try {
				monitor.waitFor(0L, false);
			} catch (InterruptedException e) {
			}
		});
		waiter.start();
		// A waiter still alive after 5 seconds means the wake-up was lost.
		waiter.join(5000);
		boolean stuck = waiter.isAlive();
		// The interrupt ends a blocked waiter either way, so it does not outlive the test.
		waiter.interrupt();
		assertFalse(stuck);
	}

	@Test
	public void installReferrerIsStoredAndForwarded() throws Exception {
		GameHarness.startGame();
		PackageManager pm = app.getPackageManager();
		// The referrer receiver's info gets meta-data naming Forwarded, the receiver it passes the
		// intent on to.
		ActivityInfo info = pm.getReceiverInfo(new ComponentName(app, GreeMarketingBroadcastReceiver.class),
				PackageManager.GET_META_DATA);
		info.metaData = new Bundle();
		info.metaData.putString("forward", Forwarded.class.getName());
		shadowOf(pm).addOrUpdateReceiver(info);
		Forwarded.got = null;

		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		// idle() delivers the broadcast on the main looper before the asserts run.
		GameHarness.idle();

		// The referrer is both stored as the referrer id and forwarded with the extra unchanged.
		assertEquals("utm_source=test", GreeAnalyticMarketingHelper.getReferrerId());
		assertEquals("utm_source=test", Forwarded.got.getStringExtra("referrer"));
	}

	/** A receiver named in the referrer receiver's meta-data. */
	public static class Forwarded extends BroadcastReceiver {
		/**
		 * Static so the test can read the intent the receiver got; it is cleared before each
		 * broadcast.
		 */
		static Intent got;

		@Override
		public void onReceive(Context context, Intent intent) {
			got = intent;
		}
	}

	/** Knights started, its marketing request sent and the monitor thread back to waiting. */
	Knights startSynced() {
		Knights knights = GameHarness.startGame();
		// TIMED_WAITING is the wait between syncs, which the monitor reaches only after the
		// startup marketing row was sent and removed.
		assertTrue(GameHarness.waitFor(() -> marketing.size() == 1 && retries().isEmpty()
				&& monitorWaiting(Thread.State.TIMED_WAITING), 10000));
		// Lowers requestDelayMillis to 10 so the waits for uploads later in the test stay short.
		Analytics.instance.config.requestDelayMillis = 10;
		return knights;
	}

	/** The monitor thread sits in its wait for a wake-up (timed: between syncs; untimed: offline). */
	static boolean monitorWaiting(Thread.State state) {
		NetworkMonitorThread thread = NetworkMonitorThread.instance;
		// A thread that is running, or waiting in some other call, does not count.
		if (thread == null || thread.getState() != state) {
			return false;
		}
		// A waitFor frame shows the wait is the monitor's own and not a lock or other blocking
		// call.
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getMethodName().equals("waitFor")) {
				// The state is read again because the thread may have woken while its stack was
				// being read.
				return thread.getState() == state;
			}
		}
		return false;
	}

	/** The retry_count of every stored row, in row order. */
	static String retries() {
		StringBuilder seen = new StringBuilder();
		Cursor c = AnalyticsDatabase.instance.helper.getReadableDatabase().rawQuery("SELECT retry_count FROM analytics ORDER BY _id", null);
		while (c.moveToNext()) {
			// Counts are joined without separators, e.g. rows with 1 and 0 give "10", and an empty
			// table gives an empty string.
			seen.append(c.getInt(0));
		}
		c.close();
		return seen.toString();
	}

	static void stopMonitor() throws InterruptedException {
		NetworkMonitorThread thread = NetworkMonitorThread.instance;
		if (thread != null) {
			// Setting running to false ends the loop, and wakeUp plus interrupt release the thread
			// from either kind of wait so it sees the flag.
			thread.running = false;
			thread.wakeUp();
			thread.interrupt();
			thread.join(5000);
			// Clearing instance keeps later monitorWaiting and stopMonitor calls from seeing the
			// stopped thread.
			NetworkMonitorThread.instance = null;
		}
	}

	static String sha256(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
			// %02x keeps leading zeros, e.g. byte 10 becomes "0a", matching the lower-case hex
			// token.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
