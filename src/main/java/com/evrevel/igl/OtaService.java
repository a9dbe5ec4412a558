/*
 * Runs the native update on an IntentService worker thread and keeps the last constructed service
 * in a static field. The other classes reach that field through static entry points:
 * updateProgress, pauseDownload, lostAllowedConnection and cleanupDownloadService. The constructor
 * posts the starting notification. onHandleIntent marks the service running and calls the native
 * update. onDestroy, or an explicit cleanup, cancels the notification, resumes a paused native
 * download and clears the running flag.
 */
package com.evrevel.igl;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OtaService extends IntentService {
	
	OtaNotification notification;
	private static OtaService instance;
	private static boolean isRunning;

	private static final String TAG = "OtaService";

	// Must create a default constructor
	public OtaService() {
	    // Used to name the worker thread, important only for debugging.
	    super("OtaService");
	    
	    // Built in the constructor, so the notification needs iglActivity.m_activity for its
	    // context; without it nothing is posted.
	    notification = new OtaNotification();
	    notification.notificationManager = null;
	    notification.builder = null;
	    notification.progress = 0;
	    notification.downloadingText = null;
	    if(iglActivity.m_activity != null) {
	    	notification.notificationManager = (NotificationManager) iglActivity.m_activity.getSystemService(Context.NOTIFICATION_SERVICE);
	    }
	    // Posts the downloading state at 0% before the worker starts.
	    notification.updateNotification(false, false, true);
	    // Each new service replaces the static instance the entry points use.
	    instance = this;
	    // Stays false until onHandleIntent begins, so NotificationActionReceiver ignores taps on
	    // the first notification.
	    isRunning = false;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		isRunning = true;
		// Native update exceptions are logged, and the worker ends normally.
		try {
			updateNativeOta();
		}
		catch(Exception e) {
			Log.e(TAG, "Native update failed", e);
		}
	}
	
	@Override
	public void onDestroy() {
		// onHandleIntent never clears the flag, so a finished or failed run is still cleaned up
		// here.
		if(isRunning) {
			cleanupDownloadService();
		}
		super.onDestroy();
	}
	
	public static void cleanupDownloadService() {
		if(getInstance() != null && getInstance().notification.notificationManager != null) {
			OtaService service = getInstance();
			service.notification.notificationManager.cancel(67130);
		}
		// A paused native download is resumed before the running flag is cleared.
		if(isRunning)
			if(isNativeOtaPaused())
				pauseNativeOta(false);
		isRunning = false;
	}
	
	public static OtaService getInstance() {
		return instance;
	}
	
	public static boolean isRunning() {
		return isRunning;
	}

	public static void updateProgress(int progress) {
		if(getInstance() != null && getInstance().notification.notificationManager != null) {
			getInstance().notification.setProgress(progress);
		}

		if(iglActivity.m_activity != null && iglActivity.m_activity.isAutomationBuild) {
			// In automation builds, progress of 99 or more switches to the game intent.
			if(progress >= 99) {
				iglHelper.switchIntent("com.evrevel.lilknights");
			}	
		}
	}

	public static void pauseDownload(boolean pause) {
		if(getInstance() != null) {
			OtaService.pauseNativeOta(pause);
			// The waiting-for-WiFi state is shown when the native check reports download
			// conditions not allowed.
			getInstance().notification.updateNotification(pause, !isAllowedDownloadConditions(), true);
		}	
	}
	
	public static void lostAllowedConnection(boolean connectedToNetwork) {
		// The flag is passed as waitingForWifi, and a paused state is skipped because
		// overrideDecision is false.
		getInstance().notification.updateNotification(isNativeOtaPaused(), connectedToNetwork, false);
	}

	private static native void updateNativeOta();
	public static native boolean isNativeOtaPaused();
	private static native void pauseNativeOta(boolean pause);
	private static native boolean isAllowedDownloadConditions();
}
