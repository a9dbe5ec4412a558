/*
 * Schedules, shows, groups and cancels app notifications, and tracks push registration state for
 * native code. Static methods, called after init, use the stored activity and system managers to
 * set alarms whose broadcasts come back as intents. runIntentInService holds a shared wake lock
 * and starts this IntentService, whose onHandleIntent dispatches by action to the registration,
 * push or local-notification handler and then releases the lock. Scheduled request codes are kept
 * in local_notify.txt and grouped bodies in group_notify.txt in app storage, while push status and
 * group title and text live in the push_notifications shared preferences.
 */
package com.evrevel.igl;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.evrevel.lilknights.Knights;
import com.evrevel.lilknights.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import messaging.MessagingClient;
import notif.NotifBuilder;
import notif.NotifStyle;

public final class iglNotificationService extends IntentService {

	/**
	 * Set by init. Every static method that reads files or preferences dereferences it, so init
	 * must run before them.
	 */
	static iglActivity m_mainContext;
	static final String TAG = "iglNotificationService";

	public static final String PREF_PUSH_NOTIFICATIONS = "push_notifications";
	public static final String PREF_REGISTRATION_ID = "registration_id";
	public static final String PREF_SENDER_ID = "sender_id";
	/**
	 * Holds one of the GCM_ status codes declared below.
	 */
	public static final String PREF_PUSH_STATUS = "push_status";
	public static final String PREF_GROUP_TITLE = "group_title";
	public static final String PREF_GROUP_TEXT = "group_text";

	/**
	 * Push status values. TokenRegistered moves TOKEN_RECIVED to ENABLED,
	 * UnRegisterForPushNotifications sets UNREGISTER, CheckForUnfinishedRegistration turns
	 * UNREGISTER into REMOVE_TOKEN, and TokenUnRegistered turns REMOVE_TOKEN into DISABLED.
	 */
	public static final int GCM_DISABLED		= 0;
	public static final int GCM_REGISTRATION	= 1;
	public static final int GCM_TOKEN_RECIVED	= 2;
	public static final int GCM_ENABLED			= 3;
	public static final int GCM_UNREGISTER		= 4;
	public static final int GCM_REMOVE_TOKEN	= 5;

	/**
	 * The class object is the monitor, so every static caller shares one lock around creating and
	 * releasing the wake lock.
	 */
	private static final Object LOCK = iglNotificationService.class;
	/**
	 * Created lazily by runIntentInService, acquired once per started intent and released in
	 * onHandleIntent.
	 */
	private static PowerManager.WakeLock sWakeLock;

	private static AlarmManager m_alarmManager;
	private static NotificationManager m_notificationManager;

	/**
	 * Id of the summary notification that replaces grouped local notifications.
	 */
	public static final int GROUP_NOTIFICATION_ID = 1337;
	/**
	 * Prefix for the per-notification files removed by deleteFile.
	 */
	public static String FILENAME = "hello_file";

	/***** public api *****/

	public static void CancelAllLocalNotifications() {

		// Reads local_notify.txt as a run of 4-byte ints until EOF, rebuilds each alarm's
		// PendingIntent and cancels it, then deletes the file. A missing file throws
		// FileNotFoundException, an IOException that is ignored here, so shown notifications are
		// still cleared below.
		try {
			File f = new File(m_mainContext.getFilesDir(), "local_notify.txt");
			FileInputStream fin = new FileInputStream(f);
			DataInputStream in = new DataInputStream(fin);

			while(true) {
				try {
					int requestCode = in.readInt();
					Log.i(TAG, "removing: " + Integer.toString(requestCode));

					// build the same pending intent from earlier
					Intent alarmIntent = new Intent("com.evrevel.igl.NOTIFICATION");
					alarmIntent.setPackage("com.evrevel.igl");
					alarmIntent.setClass(m_mainContext, iglAlarmReceiver.class);
					// FLAG_NO_CREATE returns null instead of making a new PendingIntent, so codes
					// whose alarm no longer exists are skipped. Matching uses action, package,
					// class and request code; extras are not compared.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(m_mainContext, requestCode, alarmIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					// cancel alert with that pending intent
					if (m_alarmManager != null) {
						if ( pendingIntent != null) {
							m_alarmManager.cancel(pendingIntent);
						}
					}
				}
				catch(EOFException eofException) {
					in.close();
					f.delete();
					break;
				}
			}
		}
		catch(IOException e) {
		}

		// Removes every notification this app shows, grouped ones included.
		m_notificationManager.cancelAll();

		// Deleting group_notify.txt makes the next local notification start a new group.
		try {
			File f = new File(m_mainContext.getFilesDir(), "group_notify.txt");
			f.delete();
		}
		catch(NullPointerException e) {
		}
	}	

	/**
	 * Cancels one scheduled alarm by request code, removes the notification shown under
	 * uniqueNotificationID and drops the code from local_notify.txt. Does nothing at all before
	 * init sets the alarm manager.
	 */
	public static void CancelLocalNotification(int uniqueNotificationID, int requestCode) {

		if (m_alarmManager == null)
			return;

		// build the same pending intent from earlier
		Intent alarmIntent = new Intent("com.evrevel.igl.NOTIFICATION");
		alarmIntent.setPackage("com.evrevel.igl");
		alarmIntent.setClass(m_mainContext, iglAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(m_mainContext, requestCode, alarmIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// cancel alert with that pending intent
		if (pendingIntent != null) {
			m_alarmManager.cancel(pendingIntent);
		}

		// cancel the shown notification
		m_notificationManager.cancel(uniqueNotificationID);
		RemoveRequestCode(requestCode);
	}

	/**
	 * Implemented in native code; CheckForUnfinishedRegistration resends the stored id through it.
	 */
	public static native void registerPushToken(String token);

	/**
	 * Acts only when the activity exists and checkPlayServices passes. It then starts this service
	 * with the REGISTRATION action, which reaches handleRegistration.
	 */
	public static void RegisterForPushNotifications() {
		if (iglActivity.m_activity != null) {
			if ( iglActivity.m_activity.checkPlayServices() ) {
				Intent i = new Intent();
				i.setAction("com.google.android.c2dm.intent.REGISTRATION");
				runIntentInService(iglActivity.m_activity.getApplicationContext(), i);
			}
		}
	}

	/**
	 * Rewrites local_notify.txt without requestCode by copying every other int to
	 * local_notify_temp.txt and renaming it over the original. Every copy of a duplicated code is
	 * dropped; for example, stored 3, 7, 3 with requestCode 3 leaves only 7.
	 */
	private static void RemoveRequestCode(int requestCode) {

		try {
			File originalFile = new File(m_mainContext.getFilesDir(), "local_notify.txt");
			FileInputStream fin = new FileInputStream(originalFile);
			DataInputStream in = new DataInputStream(fin);

			// temp file holds the request codes that do not match requestCode
			File tempFile = new File(m_mainContext.getFilesDir(),
					"local_notify_temp.txt");
			FileOutputStream fout = new FileOutputStream(tempFile);
			DataOutputStream out = new DataOutputStream(fout);

			while(true) {
				try {
					int storedCode = in.readInt();
					if ( storedCode != requestCode ) {
						out.writeInt(storedCode);
					}
				}
				catch(EOFException e) {
					in.close();
					out.close();
					tempFile.renameTo(originalFile);
					break;
				}
			}
		}
		catch (FileNotFoundException e) {
			Log.i(TAG, "failed to create/open local_notify.txt");
		}
		catch (IOException e) {
			Log.i(TAG, "failed to add int to data stream");
		}
	}	

	/**
	 * Schedules a one-shot RTC_WAKEUP alarm that broadcasts to iglAlarmReceiver at timeStamp
	 * seconds since the epoch. The title comes from the stored group title, which is empty when
	 * SetupGroupNotification has not run.
	 */
	public static void ScheduleLocalNotification(long timeStamp, byte[] bytes, int uniqueNotificationID, int requestCode) {

		if (m_alarmManager == null)
			return;

		// The body is UTF-32 decoded in the device's native byte order; on a little-endian device
		// the letter A arrives as bytes 41 00 00 00.
		ByteOrder byteOrder = ByteOrder.nativeOrder();
		Charset charset;
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			charset = Charset.forName("UTF-32LE");
		}
		else {
			charset = Charset.forName("UTF-32BE");
		}
		String body = new String(bytes, charset);

		Intent alarmIntent = new Intent("com.evrevel.igl.NOTIFICATION");
		alarmIntent.setPackage("com.evrevel.igl");
		alarmIntent.setClass(m_mainContext, iglAlarmReceiver.class);
		alarmIntent.putExtra("notification_title", m_mainContext.getSharedPreferences(PREF_PUSH_NOTIFICATIONS, 0).getString(PREF_GROUP_TITLE, ""));
		alarmIntent.putExtra("notification_body", body);
		alarmIntent.putExtra("notification_id", uniqueNotificationID);
		alarmIntent.putExtra("time_stamp", timeStamp);

		// on UNIX systems the timestamp is seconds, where as the android Calendar 
		// is in milliseconds so we have to multiply the timestamp by 1000

		PendingIntent pendingIntent = PendingIntent.getBroadcast(m_mainContext, requestCode, alarmIntent , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Recorded so CancelAllLocalNotifications can find the alarm later. Because of
		// FLAG_UPDATE_CURRENT above, scheduling the same request code again replaces the earlier
		// PendingIntent's extras.
		LogRequestCode(requestCode);

		// timeStamp is in seconds, so 60 becomes 60000 ms after the epoch.
		m_alarmManager.set(AlarmManager.RTC_WAKEUP, timeStamp * 1000, pendingIntent);
	}

	/**
	 * Stores the app name as group title and the decoded bytes as group text. A non-empty title is
	 * what enables grouping in groupLocalNotifications, and it is also copied into later scheduled
	 * alarms. Needs iglActivity.m_activity to be set.
	 */
	public static void SetupGroupNotification(byte[] bytes) {

		String title = iglActivity.m_activity.getString(R.string.app_name);
		String text = "";

		try {
			// UTF-8 is always supported by Java, so the catch only satisfies the checked
			// exception.
			text = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		SharedPreferences settings = m_mainContext.getSharedPreferences(PREF_PUSH_NOTIFICATIONS, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(PREF_GROUP_TITLE, title);
		editor.putString(PREF_GROUP_TEXT, text);

		editor.apply();
	}

	/**
	 * Only TOKEN_RECIVED becomes ENABLED; any other status is left as it is.
	 */
	public static void TokenRegistered() {
		SharedPreferences settings = m_mainContext.getSharedPreferences(PREF_PUSH_NOTIFICATIONS, 0);
		if (settings.getInt(PREF_PUSH_STATUS, GCM_DISABLED) == GCM_TOKEN_RECIVED) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(PREF_PUSH_STATUS, GCM_ENABLED);
			editor.apply();
		}
	}

	/**
	 * Only REMOVE_TOKEN becomes DISABLED, completing an unregister.
	 */
	public static void TokenUnRegistered() {
		SharedPreferences settings = m_mainContext.getSharedPreferences(PREF_PUSH_NOTIFICATIONS, 0);
		if (settings.getInt(PREF_PUSH_STATUS, GCM_DISABLED) == GCM_REMOVE_TOKEN) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(PREF_PUSH_STATUS, GCM_DISABLED);
			editor.apply();
		}
	}

	/**
	 * Counts TOKEN_RECIVED as registered too, so an unconfirmed token still takes the refresh and
	 * unregister paths. Returns false before init.
	 */
	public static boolean IsRegisteredForPushNotifications() {
		if (m_mainContext == null)
			return false;

		SharedPreferences settings = m_mainContext.getSharedPreferences(PREF_PUSH_NOTIFICATIONS, 0);
		int pushStatus = settings.getInt(iglNotificationService.PREF_PUSH_STATUS, iglNotificationService.GCM_DISABLED);

		return (pushStatus == GCM_ENABLED || pushStatus == GCM_TOKEN_RECIVED);
	}	

	public static native void unRegisterPushToken();
	
	/**
	 * Appends requestCode as a 4-byte big-endian int, one entry per scheduled alarm; repeated
	 * codes are stored again.
	 */
	private static void LogRequestCode(int requestCode) {

		try {
			File f = new File(m_mainContext.getFilesDir(), "local_notify.txt");
			FileOutputStream fos = new FileOutputStream(f, true);
			DataOutputStream out = new DataOutputStream(fos);
			out.writeInt(requestCode);
			out.flush();
			out.close();
		}
		catch (FileNotFoundException e) {
			Log.i(TAG, "failed to create/open local_notify.txt");
		}
		catch (IOException e) {
			Log.i(TAG, "failed to add int to data stream");
		}
	}

	/**
	 * Calls native unregister first, then records UNREGISTER, which CheckForUnfinishedRegistration
	 * later moves on to REMOVE_TOKEN. Nothing happens when not registered.
	 */
	public static void UnRegisterForPushNotifications() {
		try {
			if(IsRegisteredForPushNotifications()) {
				unRegisterPushToken();

				SharedPreferences settings = m_mainContext.getSharedPreferences(PREF_PUSH_NOTIFICATIONS, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(PREF_PUSH_STATUS, GCM_UNREGISTER);
				editor.apply();
			}
		}
		catch (SecurityException e) {
			Log.i(TAG, e.getMessage());
		}
	}

	/***** private imp *****/

	private void handleRegistration(final Intent intent) {
		// An intent carrying the unregistered extra leads to an unregister; without it a
		// BackgroundTask is started with the MessagingClient instance and 1.
		String registrationId;
		try {
			registrationId = intent.getStringExtra("unregistered");
			if (registrationId == null) {

				MessagingClient messagingClient = MessagingClient.getInstance(this);
				BackgroundTask task = new BackgroundTask(messagingClient, 1);
				task.execute(null, null, null);

			} else { //use to unregister from GCM
				UnRegisterForPushNotifications();
			}
		}
		catch(Exception e) {
			Log.i(TAG, e.getMessage());
		}
	}
	
	/**
	 * Deletes the app-private file named FILENAME, an underscore and the id, e.g. hello_file_7 for
	 * id 7.
	 */
	public static void deleteFile(int notificationID, Context ctx)
	{
		String headerFileName = FILENAME + "_" + notificationID;
		ctx.deleteFile(headerFileName);
	}
	
	/**
	 * Merges a new local notification with those saved in group_notify.txt. With no stored group
	 * title it returns false and touches nothing. Otherwise every saved notification is cancelled,
	 * the new one is added, and if two or more remain a summary is posted under
	 * GROUP_NOTIFICATION_ID. The full set is written back, and true tells the caller not to post
	 * its own notification.
	 */
	private boolean groupLocalNotifications(int uniqueNotificationID, String body) {

		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);   
		SharedPreferences settings = getSharedPreferences(PREF_PUSH_NOTIFICATIONS, 0);

		String title = settings.getString(PREF_GROUP_TITLE, "");

		// do not group if the Title is not set
		if (title.isEmpty())
			return false;

		final String text = settings.getString(PREF_GROUP_TEXT, "");

		// read in the old group ids and bodies
		TreeMap<Integer, String> bodies = new TreeMap<Integer, String>();

		// Each record is a 4-byte id followed by writeUTF text. Reading stops at EOF and the file
		// is deleted, to be rewritten below; a missing file just means no earlier notifications.
		try {

			File f = new File(getFilesDir(), "group_notify.txt");
			FileInputStream fin = new FileInputStream(f);
			DataInputStream in = new DataInputStream(fin);		

			while(true) {
				try {
					int notificationID = in.readInt();
					String oldBody = in.readUTF();
					notificationManager.cancel(notificationID);
					bodies.put(notificationID, oldBody);
				}
				catch(EOFException eofException) {
					in.close();
					f.delete();
					break;
				}
			}
		}
		catch (FileNotFoundException e) {
		}
		catch(IOException e) {
		}

		// add the new message to the list
		bodies.put(uniqueNotificationID, body);

		// create the grouped notification
		if (bodies.size() > 1) {

			NotifBuilder builder = new NotifBuilder(getApplicationContext(), null);
			builder.title = NotifBuilder.formatText(title);
			builder.setText(text);
			// Shows the count of grouped messages, e.g. 3 after three alarms.
			builder.number = bodies.size();

			Notification notification = builder.notification;
			notification.icon = R.mipmap.ic_notification_igl;

			NotifStyle style = new NotifStyle(1);

			style.content = new ArrayList<CharSequence>();

			// TreeMap iterates by ascending id, so bodies appear in id order, not arrival order.
			for (String message : bodies.values()) {
				if (message != null)
					((ArrayList<CharSequence>) style.content).add(NotifBuilder.formatText(message));
			}

			style.summary = NotifBuilder.formatText(text);
			style.expanded = true;

			builder.setStyle(style);

			Intent groupIntent = new Intent(this, Knights.class);
			groupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with the same target intent makes every notification here share one
			// PendingIntent, updated in place.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this, 0, groupIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.contentIntent = pendingIntent;

			// build the notifniation and notify
			notification = builder.build();
			// Set after build so tapping the summary removes it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(GROUP_NOTIFICATION_ID, notification);
		}

		// save the group bodies to phone
		try {
			// The whole set is saved, so a single ungrouped notification is kept too and the next
			// one groups with it; a duplicate id keeps only the newest body.
			File f = new File(getFilesDir(), "group_notify.txt");
			FileOutputStream fos = new FileOutputStream(f, false);
			DataOutputStream out = new DataOutputStream(fos);

			// write all the unique IDs and bodies
			for (Map.Entry<Integer, String> entry : bodies.entrySet()) {
				out.writeInt(entry.getKey());
				out.writeUTF(entry.getValue());
			}

			out.flush();
			out.close();
		}
		catch (FileNotFoundException e) {
			Log.i(TAG, "failed to create/open group_notify.txt");
		}
		catch (IOException e) {
		}

		return (bodies.size() > 1);
	}

	private void handleLocalNotification(final Intent intent) {

		// make the intent easy to use
		String title = getString(R.string.app_name);
		// A missing extras bundle throws here, and onHandleIntent catches and logs it.
		String body = intent.getExtras().getString("notification_body");
		int uniqueNotificationID = intent.getExtras().getInt("notification_id");
		long timeStamp = intent.getExtras().getLong("time_stamp");

		Log.i("iglIntentService", body);

		// try to group the notification with earlier ones
		if (groupLocalNotifications(uniqueNotificationID, body))
			return;

		// build the notification
		NotifBuilder builder = new NotifBuilder(getApplicationContext(), null);
		builder.title = NotifBuilder.formatText(title);
		builder.setText(body);

		// build the notification
		Notification notification = builder.notification;
		notification.icon = R.mipmap.ic_notification_igl;

		// sets the notification's time-stamp
		notification.when = timeStamp * 1000;

		NotifStyle style = new NotifStyle(0);

		style.content = NotifBuilder.formatText(body);
		builder.setStyle(style);

		Intent targetIntent = new Intent(this, Knights.class);
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent =
				PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.contentIntent = pendingIntent;

		// Flags are replaced after build to FLAG_AUTO_CANCEL. Posting under uniqueNotificationID
		// lets CancelLocalNotification remove it later.
		notification = builder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Get an instance of the Notification manager
		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Build the notification and announce it.
		notifyManager.notify(uniqueNotificationID, notification);
	}

	/**
	 * Shows the alert extra of a received push message. Every push uses the fixed id 5, so a new
	 * push replaces the one on screen instead of stacking.
	 */
	private void handlePushNotification(final Intent intent) {

		//Creating a notification for the bar
		String alert = intent.getExtras().getString("alert");

		// build the notification
		NotifBuilder builder = new NotifBuilder(getApplicationContext(), null);
		builder.title = NotifBuilder.formatText(getString(R.string.app_name));
		builder.setText(alert);

		// build the notification
		Notification notification = builder.notification;
		notification.icon = R.mipmap.ic_notification_igl;

		NotifStyle style = new NotifStyle(0);

		style.content = NotifBuilder.formatText(alert);
		builder.setStyle(style);

		Intent targetIntent = new Intent(this, Knights.class);
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent =
				PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.contentIntent = pendingIntent;

		notification = builder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		final int GCM_NOTIFICATION_ID = 5;
		// Get an instance of the Notification manager
		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Build the notification and announce it.
		notifyManager.notify(GCM_NOTIFICATION_ID, notification);
	}

	/**
	 * Each call acquires the shared wake lock once more. Wake locks count acquires by default, so
	 * the lock stays held until onHandleIntent has released once per started intent.
	 */
	public static void runIntentInService(Context context, Intent intent) {
		// The lock keeps the device awake until onHandleIntent has handled this intent.
		synchronized (LOCK) {
			if (sWakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "igl:notification");
			}
		}
		sWakeLock.acquire();

		// same action and extras, delivered to this service
		Intent serviceIntent = new Intent(intent);
		// The copy keeps the action and extras that onHandleIntent dispatches on, only retargeted
		// at this service.
		serviceIntent.setClass(context, iglNotificationService.class);
		try {
			context.startService(serviceIntent);
		}
		catch (RuntimeException e) {
			// onHandleIntent will not run, so nothing else releases this acquire
			synchronized (LOCK) {
				sWakeLock.release();
			}
			throw e;
		}
	}

	/**
	 * Stores the activity and system managers on every call; only the first call, when no context
	 * was set yet, refreshes the push token.
	 */
	static public void init(iglActivity activity) {

		boolean first_init = (m_mainContext == null);

		m_mainContext = activity;
		// initialize the alarm manager for local notifications
		m_alarmManager = (AlarmManager) m_mainContext.getSystemService(ALARM_SERVICE);
		m_notificationManager = (NotificationManager) m_mainContext.getSystemService(Context.NOTIFICATION_SERVICE);  

		if(first_init) {
			refreshPNTokenIfRegistered();
		}
	}
	
	/**
	 * Re-runs registration whenever the stored status counts as registered.
	 */
	public static void refreshPNTokenIfRegistered() {
		if(IsRegisteredForPushNotifications()) {
			RegisterForPushNotifications();
		}
	}

	public static void CheckForUnfinishedRegistration() {
		// If its still aroundCheck a second time

		SharedPreferences settings = m_mainContext.getSharedPreferences(PREF_PUSH_NOTIFICATIONS, 0);
		// Acts only when a registration id is stored. UNREGISTER and REMOVE_TOKEN become
		// REMOVE_TOKEN and clear the stored id before the native unregister runs, TOKEN_RECIVED
		// resends the token to native code, and other states do nothing.
		String registration_id = settings.getString(PREF_REGISTRATION_ID, "");

		if (!registration_id.isEmpty()) {

			switch(settings.getInt(PREF_PUSH_STATUS, iglNotificationService.GCM_DISABLED)) {

			case iglNotificationService.GCM_DISABLED:
				break;

			case iglNotificationService.GCM_UNREGISTER:
			case iglNotificationService.GCM_REMOVE_TOKEN:
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(PREF_PUSH_STATUS, GCM_REMOVE_TOKEN);
				// Clearing the id first means a repeat call finds no id and does nothing.
				editor.putString(PREF_REGISTRATION_ID, "");
				editor.apply();
				unRegisterPushToken();
				break;

			case iglNotificationService.GCM_TOKEN_RECIVED:
				registerPushToken(registration_id);
				break;
			}
		}
	}

	/**
	 * A service needs a public no-argument constructor to be started; IntentService uses the name
	 * for its worker thread.
	 */
	public iglNotificationService() {
		super("Notification Service");
	}

	/***** overrides *****/

	@Override
	public void onHandleIntent(final Intent intent) {
		// IntentService runs this on one worker thread, one intent at a time. The action strings
		// differ, so at most one handler runs.
		try {
			if (intent != null) {

				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
						handleRegistration(intent);
					}
					if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
						handlePushNotification(intent);
					}
					if (action.equals("com.evrevel.igl.NOTIFICATION")) {
						handleLocalNotification(intent);
					}
				}
			}
		}
		// since the service is supposed to be running during 
		// and the application might be in background
		// lets catch any exception and log 
		catch(Exception e) {
			Log.i(TAG, "Error: " + e.getMessage());
		}
		// release the wake lock once the intent has been handled
		finally {
			// Runs even when a handler threw. Releasing a lock that is no longer held throws,
			// which the inner catch logs.
			synchronized (LOCK) {
				if (sWakeLock != null) {
					try {
						sWakeLock.release();
					} catch (Exception e) {
						Log.i(TAG, "release error: " + e.getMessage());
					}
				}
			}
		}
	}	
}
