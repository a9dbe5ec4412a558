/*
 * Exercises iglNotificationService's static entry points against shadowed alarm, notification and
 * power managers. Local notifications are scheduled as alarms whose saved intents name
 * iglAlarmReceiver. fire() triggers one, and runService() takes the intent the receiver started
 * and runs onHandleIntent directly, because Robolectric only records started services. Push
 * registration goes through MessagingClient, whose sender ids and failure the tests set, while the
 * push_notifications preferences hold the token and a status the engine must confirm. setUp makes
 * the token fetch run on the calling thread through an executor override, which tearDown removes.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evrevel.igl.GameHarness.text;
import static com.evrevel.igl.GameHarness.utf32;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.evrevel.lilknights.Knights;
import com.evrevel.lilknights.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import messaging.MessagingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Local notifications (alarm → receiver → service → tray) and push registration and messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * Trigger time in seconds; alarms and the notification's when field are compared with TS *
	 * 1000 milliseconds.
	 */
	static final long TS = 1900000000L;

	Knights k;
	Application app;
	ShadowAlarmManager alarms;
	ShadowNotificationManager tray;

	@Before
	public void setUp() {
		// MessagingClient's fields are static, so each test clears recorded sender ids and any
		// injected failure.
		MessagingClient.senderIds.clear();
		MessagingClient.failure = null;
		// With availability 0, registration goes ahead; one test sets 1, and tearDown puts 0 back.
		com.google.android.gms.common.c_2.availability = 0;
		// the token fetch runs at once on the calling thread; onPostExecute still goes to the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		k = GameHarness.startGame();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		tray = shadowOf(app.getSystemService(NotificationManager.class));
		// Registration is expected to use this sender id, which is recorded in senderIds and saved
		// under sender_id.
		GreeAnalyticMarketingHelper.gcmSenderID = "1234";
		// Services started during launch are dropped, so runService sees only those the test
		// caused.
		shadowOf(app).clearStartedServices();
		GameHarness.clearEngine();
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		com.google.android.gms.common.c_2.availability = 0;
	}

	/** Runs the next intent a receiver handed to the service, as Android would; returns it. */
	Intent runService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull("nothing started the service", started);
		// The started intent must target iglNotificationService. create() builds the service
		// around it, onHandleIntent runs on the test thread, and idle() then runs any main-looper
		// work left behind.
		assertEquals(iglNotificationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(iglNotificationService.class, started).create().get().onHandleIntent(started);
		GameHarness.idle();
		return started;
	}

	/** Fires the alarm of the given request code (its intent goes to iglAlarmReceiver) and runs the service. */
	void fire(int requestCode) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Alarms are matched by the PendingIntent request code, the last argument of
			// ScheduleLocalNotification, not by notification id.
			if (shadowOf(a.operation).getRequestCode() == requestCode) {
				alarms.fireAlarm(a);
				GameHarness.idle();
				runService();
				return;
			}
		}
		throw new AssertionError("no alarm " + requestCode);
	}

	/** The service's lock: made once per process, so read from the service, not the latest one. */
	static PowerManager.WakeLock wakeLock() throws Exception {
		// sWakeLock is a private static field read by reflection; whether it is held before and
		// after runService shows the receiver-to-service hand-off.
		java.lang.reflect.Field f = iglNotificationService.class.getDeclaredField("sWakeLock");
		f.setAccessible(true);
		return (PowerManager.WakeLock) f.get(null);
	}

	/** What reached the engine from the push side. */
	static java.util.List<String> pushEngine() {
		java.util.List<String> l = GameHarness.engine();
		// Drops every line not written by iglNotificationService, so renderer or other engine
		// calls do not affect the comparisons.
		l.removeIf(line -> !line.startsWith("iglNotificationService."));
		return l;
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("push_notifications", 0);
	}

	@Test
	public void scheduledNotificationFiresShowsBodyAndOpensKnights() throws Exception {
		// Arguments are the trigger time in seconds, the UTF-32 body, notification id 7 and
		// request code 70. The emoji checks that a character outside the basic plane comes through
		// intact.
		iglNotificationService.ScheduleLocalNotification(TS, utf32("Your dragon 🐉 hatched"), 7, 70);

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// An RTC_WAKEUP alarm at TS * 1000 ms whose intent goes to iglAlarmReceiver.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(TS * 1000, alarm.triggerAtTime);
		Intent saved = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(iglAlarmReceiver.class.getName(), saved.getComponent().getClassName());

		alarms.fireAlarm(alarm);
		GameHarness.idle();
		PowerManager.WakeLock lock = wakeLock();
		assertTrue("the receiver holds the device awake until the service ran", lock.isHeld());
		runService();
		// Once the service has run, the lock is released.
		assertFalse(lock.isHeld());

		// Shown under id 7 with the app name as title, the body as text, when equal to the trigger
		// in ms, and channel igl_default, which must also exist.
		Notification n = tray.getNotification(7);
		assertEquals(k.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your dragon 🐉 hatched", text(n));
		assertEquals(TS * 1000, n.when);
		assertEquals("igl_default", n.getChannelId());
		assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("igl_default"));

		// Sending the content intent starts Knights.
		n.contentIntent.send();
		GameHarness.idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Knights.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void groupedNotificationsShowAsOneInbox() {
		// The group's summary text is passed as UTF-8 bytes, unlike the UTF-32 bodies.
		iglNotificationService.SetupGroupNotification("Your kingdom awaits".getBytes(StandardCharsets.UTF_8));
		iglNotificationService.ScheduleLocalNotification(TS, utf32("Gold mine full"), 2, 20);
		iglNotificationService.ScheduleLocalNotification(TS + 60, utf32("Castle upgraded"), 1, 10);

		fire(20);
		assertNotNull("a lone body is shown on its own", tray.getNotification(2));
		fire(10);

		// The second body replaces the lone notification 2, so the tray holds only the group under
		// GROUP_NOTIFICATION_ID. It has number 2 and lines newest first: Castle upgraded fired
		// last and is listed first.
		assertEquals(1, tray.size());
		Notification g = tray.getNotification(iglNotificationService.GROUP_NOTIFICATION_ID);
		assertEquals(k.getString(R.string.app_name), g.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your kingdom awaits", text(g));
		assertEquals(2, g.number);
		assertEquals("Your kingdom awaits", String.valueOf(g.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)));
		assertEquals(Arrays.asList("Castle upgraded", "Gold mine full"),
				Arrays.asList(Arrays.stream(g.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES))
						.map(String::valueOf).toArray()));

		// after cancel all, grouping starts afresh
		iglNotificationService.CancelAllLocalNotifications();
		iglNotificationService.ScheduleLocalNotification(TS, utf32("Army rested"), 3, 30);
		fire(30);
		// After cancel-all, a single body is shown alone under its own id 3 rather than inside a
		// group.
		assertEquals(1, tray.size());
		assertEquals("Army rested", text(tray.getNotification(3)));
	}

	@Test
	public void cancelOneThenAll() {
		iglNotificationService.ScheduleLocalNotification(TS, utf32("one"), 3, 30);
		iglNotificationService.ScheduleLocalNotification(TS, utf32("two"), 4, 40);
		// Firing code 30 puts notification 3 in the tray so the single cancel below has something
		// to remove.
		fire(30);
		iglNotificationService.ScheduleLocalNotification(TS, utf32("three"), 5, 50);
		// a reused request code replaces its alarm and body
		iglNotificationService.ScheduleLocalNotification(TS, utf32("four"), 4, 40);
		// Alarm 30 has already fired, so only 40 and 50 remain, and the alarm for 40 now carries
		// the body four.
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getRequestCode() == 40)
				assertEquals("four", shadowOf(a.operation).getSavedIntent().getStringExtra("notification_body"));

		// Cancelling id 3 with code 30 removes the shown notification; cancelling 4 with code 40
		// removes its pending alarm, leaving only 50.
		iglNotificationService.CancelLocalNotification(3, 30);
		assertNull(tray.getNotification(3));
		iglNotificationService.CancelLocalNotification(4, 40);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(50, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());

		fire(50);
		assertNotNull(tray.getNotification(5));
		// Cancel-all clears both the remaining alarms and the shown notifications.
		iglNotificationService.CancelAllLocalNotifications();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, tray.size());
	}

	@Test
	public void pushRegistrationSendsTheTokenOnceAndTracksStatus() {
		assertFalse(iglNotificationService.IsRegisteredForPushNotifications());
		iglNotificationService.RegisterForPushNotifications();
		// The service fetches a token for sender 1234, sends it to the engine, saves token and
		// sender, and sets GCM_TOKEN_RECIVED, which already counts as registered.
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", runService().getAction());

		assertEquals(Arrays.asList("iglNotificationService.registerPushToken(token-1234)"), pushEngine());
		assertEquals(Arrays.asList("1234"), MessagingClient.senderIds);
		assertEquals("token-1234", prefs().getString("registration_id", ""));
		assertEquals("1234", prefs().getString("sender_id", ""));
		assertEquals(iglNotificationService.GCM_TOKEN_RECIVED, prefs().getInt("push_status", -1));
		assertTrue(iglNotificationService.IsRegisteredForPushNotifications());

		// the engine has not confirmed yet: the token is sent again
		iglNotificationService.CheckForUnfinishedRegistration();
		// The second registerPushToken line comes from the check just above. TokenRegistered then
		// sets GCM_ENABLED, after which the check sends nothing.
		iglNotificationService.TokenRegistered();
		assertEquals(iglNotificationService.GCM_ENABLED, prefs().getInt("push_status", -1));
		iglNotificationService.CheckForUnfinishedRegistration();

		// same token again: not sent twice
		iglNotificationService.RegisterForPushNotifications();
		runService();
		// The token is fetched a second time, as the two recorded sender ids show, but since it is
		// unchanged it adds no engine line.
		assertEquals(2, MessagingClient.senderIds.size());
		assertEquals(Arrays.asList("iglNotificationService.registerPushToken(token-1234)",
				"iglNotificationService.registerPushToken(token-1234)"), pushEngine());

		GameHarness.clearEngine();
		// Unregistering tells the engine, sets GCM_UNREGISTER and ends the registered status; a
		// second call in that state sends nothing more.
		iglNotificationService.UnRegisterForPushNotifications();
		assertEquals(Arrays.asList("iglNotificationService.unRegisterPushToken()"), pushEngine());
		assertEquals(iglNotificationService.GCM_UNREGISTER, prefs().getInt("push_status", -1));
		assertFalse(iglNotificationService.IsRegisteredForPushNotifications());
		iglNotificationService.UnRegisterForPushNotifications();
		assertEquals(1, pushEngine().size());

		// the engine has not confirmed yet: the unregister is sent again and the token forgotten
		GameHarness.clearEngine();
		iglNotificationService.CheckForUnfinishedRegistration();
		assertEquals(Arrays.asList("iglNotificationService.unRegisterPushToken()"), pushEngine());
		// The check moves the status to GCM_REMOVE_TOKEN and blanks the saved token;
		// TokenUnRegistered then sets GCM_DISABLED.
		assertEquals(iglNotificationService.GCM_REMOVE_TOKEN, prefs().getInt("push_status", -1));
		assertEquals("", prefs().getString("registration_id", "?"));
		iglNotificationService.TokenUnRegistered();
		assertEquals(iglNotificationService.GCM_DISABLED, prefs().getInt("push_status", -1));
	}

	@Test
	public void pushMessageWithAlertShowsNotification() {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Dragon spotted!");
		// The permission is granted to the app before broadcasting; the alert becomes notification
		// 5, titled with the app name, on the default channel.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		app.sendBroadcast(push);
		GameHarness.idle();
		runService();
		Notification n = tray.getNotification(5);
		assertEquals(k.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Dragon spotted!", text(n));
		assertEquals("igl_default", n.getChannelId());

		// the push service's own unregister notice
		prefs().edit().putInt("push_status", iglNotificationService.GCM_ENABLED).commit();
		// From GCM_ENABLED, a REGISTRATION intent carrying unregistered makes the service tell the
		// engine and set GCM_UNREGISTER.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "1234"));
		GameHarness.idle();
		runService();
		assertEquals(Arrays.asList("iglNotificationService.unRegisterPushToken()"), pushEngine());
		assertEquals(iglNotificationService.GCM_UNREGISTER, prefs().getInt("push_status", -1));
	}

	@Test
	public void registrationFailuresLeaveNothingRegistered() {
		// A nonzero availability stops RegisterForPushNotifications before any service is started.
		com.google.android.gms.common.c_2.availability = 1;
		iglNotificationService.RegisterForPushNotifications();
		assertNull("no Play services, no registration", shadowOf(app).getNextStartedService());
		com.google.android.gms.common.c_2.availability = 0;

		// A failed fetch still records the sender id, but leaves no engine line, no registered
		// status and no saved token; once the failure is cleared, the next registration sends the
		// token.
		MessagingClient.failure = new java.io.IOException("SERVICE_NOT_AVAILABLE");
		iglNotificationService.RegisterForPushNotifications();
		runService();
		assertEquals(Arrays.asList("1234"), MessagingClient.senderIds);
		assertTrue(pushEngine().isEmpty());
		assertFalse(iglNotificationService.IsRegisteredForPushNotifications());
		assertEquals("", prefs().getString("registration_id", ""));

		MessagingClient.failure = null;
		iglNotificationService.RegisterForPushNotifications();
		runService();
		assertEquals(Arrays.asList("iglNotificationService.registerPushToken(token-1234)"), pushEngine());
	}

	@Test
	public void alarmIntentWithoutExtrasShowsNothingAndReleasesTheWakeLock() throws Exception {
		// An intent with the alarm action but no extras still runs the service, which shows
		// nothing and releases the wake lock anyway.
		app.sendBroadcast(new Intent("com.evrevel.igl.NOTIFICATION").setClass(app, iglAlarmReceiver.class));
		GameHarness.idle();
		runService();
		assertEquals(0, tray.size());
		assertFalse(wakeLock().isHeld());
	}
}
