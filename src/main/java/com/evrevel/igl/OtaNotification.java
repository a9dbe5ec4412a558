/*
 * Builds and posts the download notification for OtaService. updateNotification builds a new
 * builder and stores it for every state: paused with a Resume button, waiting for WiFi, or
 * downloading with a percentage and a Pause button. setProgress reuses the stored builder, so it
 * only works after updateNotification has run. Both post under the same notification id, which
 * OtaService.cleanupDownloadService cancels, so each post replaces the one before.
 */
package com.evrevel.igl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.evrevel.lilknights.R;

public class OtaNotification {
	
	public NotificationManager notificationManager;
	public w.OtaNotificationBuilder builder;
	public int progress;
	public String downloadingText;
	
	public final void updateNotification(boolean paused, boolean waitingForWifi, boolean overrideDecision)
	{
		if(iglActivity.m_activity == null)
			return;
			
		// A paused state is shown only when overrideDecision is set; lostAllowedConnection passes
		// false, so it cannot post a paused notification itself.
		if(paused && !overrideDecision)
			return;
	    // Tapping the notification reopens the activity with a copy of its current launch intent.
	    Intent notificationIntent = new Intent(iglActivity.m_activity.getIntent());
	    PendingIntent pendingIntent = PendingIntent.getActivity(iglActivity.m_activity, 
	                                                            0, 
	                                                            notificationIntent, 
	                                                            PendingIntent.FLAG_IMMUTABLE);

	    w.OtaNotificationBuilder notificationBuilder = new w.OtaNotificationBuilder(iglActivity.m_activity, null);
	    notificationBuilder.notification.icon = R.drawable.status_icon;
	    notificationBuilder.title = w.OtaNotificationBuilder.formatText(iglActivity.m_activity.getString(R.string.app_name));
		notificationBuilder.progressMax = 100;
		notificationBuilder.progress = progress;
		notificationBuilder.contentIntent = pendingIntent;
		notificationBuilder.notification.when = 0; //Null Time
		
		builder = notificationBuilder;
		if(paused) {
			notificationBuilder.setText("Download Paused");
			// The button broadcast is limited to this package and is handled by
			// NotificationActionReceiver.
			Intent i = new Intent("com.evrevel.igl.RESUME_DOWNLOAD");
			i.setPackage(iglActivity.m_activity.getPackageName());
			PendingIntent actionIntent = PendingIntent.getBroadcast(iglActivity.m_activity, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.actions.add( new w.NotificationAction(android.R.drawable.ic_media_play, getResumeString(), actionIntent) ); 
		}
		else if(waitingForWifi) {
			notificationBuilder.setText("Waiting for WiFi Connection");
		}
		else {
			// The downloading label is fetched natively once and cached; setProgress fetches it
			// again on each call.
			if(downloadingText == null) {
				downloadingText = getDownloadingString();
			}
			notificationBuilder.setText(downloadingText + ": " + progress + "%");
			
			Intent i = new Intent("com.evrevel.igl.PAUSE_DOWNLOAD");
			i.setPackage(iglActivity.m_activity.getPackageName());
			PendingIntent actionIntent = PendingIntent.getBroadcast(iglActivity.m_activity, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.actions.add( new w.NotificationAction(android.R.drawable.ic_media_pause, getPauseString(), actionIntent) );
			// Only the downloading state is marked ongoing; setProgress clears the flag when
			// progress reaches 100.
			builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
		}
		// With no manager, which happens when OtaService was built without an activity, the
		// builder is still stored but nothing is posted.
		if(notificationManager != null) {
			notificationManager.notify(67130, builder.build());
		}
	    return;
	}
	
	public final void setProgress(int progress)
	{
		this.progress = progress;
		builder.progressMax = 100;
		builder.progress = progress;
		// Example: progress 42 gives the label followed by ": 42%".
		builder.setText(getDownloadingString() + ": " + progress + "%");
		if(this.progress == 100)
		{
			builder.setFlag(Notification.FLAG_ONGOING_EVENT, false);
		}
		Notification newNotification = builder.build();
		// notificationManager is used without a null check; OtaService.updateProgress checks it
		// before calling here.
		notificationManager.notify(67130, newNotification);
		return;
	}

	private native String getDownloadingString();
	private native String getPauseString();
	private native String getResumeString();
}
