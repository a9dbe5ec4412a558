/*
 * Checks the OTA download service from the game's side under Robolectric. Each test starts the
 * game through GameHarness, has the activity's starter launch OtaService, builds the service from
 * the recorded start intent and optionally runs onHandleIntent, then reads the notification posted
 * under ID back from the shadow notification manager. Engine calls are checked as lines in
 * GameHarness.engine(), which setUp empties together with the started-service queue, so each test
 * sees only its own. tearDown cleans up any service a test left running, because the running state
 * is static and would carry into the next test.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evrevel.igl.GameHarness.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.evrevel.lilknights.Knights;
import com.evrevel.lilknights.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The download (OTA) service: started for the engine, its notification, buttons and end. */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {

	/**
	 * Id the service is expected to post under; shown() gives null once it is cancelled or was
	 * never posted.
	 */
	static final int ID = 67130;

	Knights k;
	Application app;
	ShadowNotificationManager tray;
	/**
	 * Kept from start() so a test can run onHandleIntent later with the same intent.
	 */
	Intent startIntent;

	@Before
	public void setUp() {
		k = GameHarness.startGame();
		app = RuntimeEnvironment.getApplication();
		tray = shadowOf(app.getSystemService(NotificationManager.class));
		// Without this, getNextStartedService in start() could return a service started while the
		// game came up.
		shadowOf(app).clearStartedServices();
		GameHarness.clearEngine();
	}

	@After
	public void tearDown() {
		// leaves the engine stand-in unpaused for the next test
		if (OtaService.isRunning())
			OtaService.cleanupDownloadService();
	}

	/** The engine's starter; the service is built as Android would, and its download run if asked. */
	OtaService start(boolean run) {
		// Robolectric only records the start; the service is created below by hand.
		iglActivity.startOtaService();
		startIntent = shadowOf(app).getNextStartedService();
		assertEquals(OtaService.class.getName(), startIntent.getComponent().getClassName());
		// create() runs onCreate but not onHandleIntent, so with run false the service exists
		// while its download has not begun.
		OtaService s = Robolectric.buildService(OtaService.class, startIntent).create().get();
		if (run)
			s.onHandleIntent(startIntent);
		return s;
	}

	Notification shown() {
		return tray.getNotification(ID);
	}

	/**
	 * Tests the ongoing bit alone; other flags set on the notification don't change the result.
	 */
	static boolean ongoing(Notification n) {
		return (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
	}

	/** Taps the notification's only button; the broadcast goes to NotificationActionReceiver. */
	void tapButton(String title) throws Exception {
		Notification n = shown();
		assertEquals(1, n.actions.length);
		assertEquals(title, String.valueOf(n.actions[0].title));
		// The button's broadcast must name the app's own package.
		assertEquals(app.getPackageName(), shadowOf(n.actions[0].actionIntent).getSavedIntent().getPackage());
		n.actions[0].actionIntent.send();
		// send() only queues the broadcast; idling delivers it before the caller asserts.
		GameHarness.idle();
	}

	@Test
	public void startPostsOngoingDownloadNotificationAndRunsTheEngine() throws Exception {
		start(true);

		Notification n = shown();
		assertEquals(k.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Downloading: 0%", text(n));
		assertTrue(ongoing(n));
		assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertEquals("Pause", String.valueOf(n.actions[0].title));
		assertEquals("igl_ota", n.getChannelId());
		assertTrue(GameHarness.engine().contains("OtaService.updateNativeOta()"));
		assertTrue(OtaService.isRunning());

		// Tapping the notification body must bring the game's activity back.
		n.contentIntent.send();
		GameHarness.idle();
		assertEquals(Knights.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void progressUpdatesAndStopsBeingOngoingAt100() {
		start(true);
		OtaService.updateProgress(42);
		assertEquals("Downloading: 42%", text(shown()));
		assertEquals(42, shown().extras.getInt(Notification.EXTRA_PROGRESS));
		assertTrue(ongoing(shown()));

		// At 100 the ongoing flag is dropped, so the finished notification can be dismissed.
		OtaService.updateProgress(100);
		assertEquals("Downloading: 100%", text(shown()));
		assertFalse(ongoing(shown()));
	}

	@Test
	public void pauseAndResumeButtonsReachTheEngine() throws Exception {
		OtaService s = start(false);
		tapButton("Pause");
		// Before onHandleIntent the button is shown but nothing reaches the engine.
		assertFalse("ignored until the download runs", GameHarness.engine().contains("OtaService.pauseNativeOta(true)"));

		s.onHandleIntent(startIntent);
		// Resume later shows this 30% again, so the last progress must be kept while paused.
		OtaService.updateProgress(30);
		tapButton("Pause");
		assertTrue(GameHarness.engine().contains("OtaService.pauseNativeOta(true)"));
		assertEquals("Download Paused", text(shown()));
		assertFalse(ongoing(shown()));
		// a network change while paused keeps the paused look
		OtaService.lostAllowedConnection(true);
		assertEquals("Download Paused", text(shown()));

		// Emptied so the check below sees only the resume call.
		GameHarness.clearEngine();
		tapButton("Resume");
		assertTrue(GameHarness.engine().contains("OtaService.pauseNativeOta(false)"));
		assertEquals("Downloading: 30%", text(shown()));
		assertTrue(ongoing(shown()));

		// Lost connection while downloading: the text changes and the button goes away; actions
		// may be null rather than empty, hence the guard.
		OtaService.lostAllowedConnection(true);
		assertEquals("Waiting for WiFi Connection", text(shown()));
		assertEquals(0, shown().actions == null ? 0 : shown().actions.length);
		OtaService.lostAllowedConnection(false);
		assertEquals("Downloading: 30%", text(shown()));
	}

	@Test
	public void withoutAnActivityTheDownloadReportsProgressAndEnds() {
		// Restored in finally so a failure here doesn't leave later tests without an activity.
		iglActivity.m_activity = null;
		try {
			// started by Android with no activity: no notification to update or cancel
			ServiceController<OtaService> c = Robolectric.buildService(OtaService.class).create();
			c.get().onHandleIntent(new Intent(app, OtaService.class));
			OtaService.updateProgress(42);
			c.destroy();
			assertFalse(OtaService.isRunning());
			assertNull(shown());
		} finally {
			iglActivity.m_activity = k;
		}
	}

	@Test
	public void cleanupRemovesTheNotificationAndUnpauses() {
		start(true);
		OtaService.pauseDownload(true);
		// Emptied so only the unpause sent by cleanup is seen.
		GameHarness.clearEngine();

		OtaService.cleanupDownloadService();
		assertNull(shown());
		assertTrue(GameHarness.engine().contains("OtaService.pauseNativeOta(false)"));
		assertFalse(OtaService.isRunning());
	}
}
