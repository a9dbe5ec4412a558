/*
 * Keeps no state and does no filtering: every broadcast is passed on with its context, so any
 * sorting by action happens in iglNotificationService.
 */
package com.evrevel.igl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the local notification alarms set by iglNotificationService and hands each intent, with its
 * action and extras, to the service.
 */
public class iglAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		iglNotificationService.runIntentInService(context, intent);
	}
}
