package com.evrevel.igl;

/**
 * Gets push messages (RECEIVE, extra "alert") and registration results (REGISTRATION) and hands
 * them to iglNotificationService like the alarm receiver. Declared apart from it because its
 * manifest entry requires the sender to hold the push SEND permission, which the app's own alarms
 * do not.
 */
public class iglPushReceiver extends iglAlarmReceiver {
}
