/*
 * Handles the install referrer broadcast. It stores any referrer extra with
 * GreeAnalyticMarketingHelper.setReferrerId. It then reads this receiver's own manifest meta-data
 * and treats each value as a class name: it loads that class, creates it as a BroadcastReceiver
 * and passes it the same context and intent. A failure for one entry is logged and the loop moves
 * on, so later entries still receive the intent.
 */
package com.evrevel.igl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class GreeMarketingBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i("BroadcastReceiver", "Gree:onReceive");
		String referrer = intent.getExtras().getString("referrer");
		if ( referrer != null){
			Log.i("Referrer = ", referrer);
			GreeAnalyticMarketingHelper.setReferrerId(referrer);
		}
		
		
		
		try {
			ComponentName receiver = new ComponentName(context, "com.evrevel.igl.GreeMarketingBroadcastReceiver");
			PackageManager pm = context.getPackageManager();  
			// GET_META_DATA is needed for activityInfo.metaData to be filled; without it the
			// forwarding loop is skipped.
			ActivityInfo activityInfo = pm.getReceiverInfo(receiver,
			  PackageManager.GET_META_DATA);

			Bundle metaData = activityInfo.metaData;
			if (metaData != null){
				BroadcastReceiver broadReceiver = null;
				Class<?> receiverClass = null;
				Set<String> keys = metaData.keySet();
				String className = "NO_REFERRER_YET";
				for (String key : keys){
					try{
						className = metaData.getString(key);
						receiverClass = Class.forName(className);
						// newInstance needs a public no-argument constructor; a class that is not
						// a BroadcastReceiver fails the cast, which is caught and the entry
						// skipped.
						broadReceiver = (BroadcastReceiver) receiverClass.newInstance();
						broadReceiver.onReceive(context, intent);
						Log.i("INSTALL_REFERRER", className);
					}
					catch(ClassNotFoundException e) {
						Log.e("INSTALL_REFERRER", "Class: "+className +"not found");
						e.printStackTrace();
					}
					catch(InstantiationException e) {
						e.printStackTrace();
					}
					catch(IllegalAccessException e) {
						e.printStackTrace();
					}
					catch(ClassCastException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("INSTALL_REFERRER", "com.evrevel.igl.GreeMarketingBroadcastReceiver"+" not found");
			e.printStackTrace();
		} 

	} 
	
}
