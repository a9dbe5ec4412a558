/*
 * Handles the PAUSE_DOWNLOAD and RESUME_DOWNLOAD broadcasts from the download notification's
 * buttons, compared case-insensitively, and forwards them to OtaService.pauseDownload only while
 * the service reports running.
 */
package com.evrevel.igl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationActionReceiver extends BroadcastReceiver {
    
    @Override
    public final void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	if(OtaService.isRunning()){
	    	if(action.equalsIgnoreCase("com.evrevel.igl.PAUSE_DOWNLOAD"))
	    		OtaService.pauseDownload(true);
	    	else if(action.equalsIgnoreCase("com.evrevel.igl.RESUME_DOWNLOAD"))
	    		OtaService.pauseDownload(false);
    	}
    }
}
