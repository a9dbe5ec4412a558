package com.evrevel.igl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import analytics.Analytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

public class GreeAnalyticMarketingHelper {

	private static final String TAG = "GreeAnalyticMarketingHelper";

	final static String marketing = "YOUR_MARKETING_KEY";
	final static String analytics = "YOUR_ANALYTICS_KEY";

	public final static Analytics gam = Analytics.instance;

	static String publicKey="";
	static String privateKey="";
	
	static boolean hasSetKeys=false;

	public static boolean hasInitialized=false;
	public static boolean hasStarted=false;
	
	static public String mPlayerId="";
	static public String mReferrerId="";
	
	// our internal values
	static String apiKey = "";
	static String gamesecretKey = "";
	static String gameKey = "";
	static String deployTarget = "";
	static int maxRetries = 0;
	static int retryInterval = 0;
	static int test = 0;

	static String gcmSenderID = "";

	// Reads an asset file into a single string; line breaks are dropped
	public static String ReadFromfile(String fileName, Context context) {
		StringBuilder returnString = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			fIn = context.getResources().getAssets().open(fileName);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line;
			while ((line = input.readLine()) != null) {
				returnString.append(line);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (fIn != null)
					fIn.close();
				if (input != null)
					input.close();
			} catch (Exception e2) {
			}
		}
		return returnString.toString();
	}

	public static void addToCommon(Activity activity, 
			String key,
			String value
			){

		// Captures key, value and context so the analytics call runs later on the UI thread.
		class GreeAnalyticCommonRunnable implements Runnable {
			
			String mKey;
			String mValue;
			Context mContext;
			
			public GreeAnalyticCommonRunnable(String key, String value, Context context){
				mKey = key;
				mValue = value;
				mContext = context;
			}
			
			public void run () {
				gam.addToCommonInfo(mContext, mKey, mValue);
			}
		}

		// The given activity is the context, but the runnable is posted through
		// iglActivity.m_activity, which must be non-null.
		GreeAnalyticCommonRunnable runnable = new GreeAnalyticCommonRunnable(key, value, activity);
		iglActivity.m_activity.runOnUiThread(runnable);	

	}

	public static void addToSession(
			final String key,
			final String value
			){

		// The runnable is queued, so this returns before the value is added.
		iglActivity.m_activity.runOnUiThread(new Runnable() {
			public void run () {
				gam.addToSessionInfo(key,value);
			}
		});

	}

	public static void conversionTrackAllNetworks(){
		Runnable conversionTypeRunnable = new IglDispatchRunnable(0);

		//Check to see if we are already running on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			conversionTypeRunnable.run();
		}
		else {
			iglActivity.m_activity.runOnUiThread(conversionTypeRunnable);
		}
	}

	public static void event(
			final String eventName,
			final String entryType
			){

		iglActivity.m_activity.runOnUiThread(new Runnable() {
			public void run () {
				gam.eventWithEntryType(eventName,entryType);
			}
		});

	}
	
	public static String getGcmSenderID(){
		return gcmSenderID;
	}

	public static String getPlayerId() {return mPlayerId;}

	public static String getReferrerId() {return mReferrerId;}

	/**
	 * Runs on the caller's thread, unlike the other analytics calls here.
	 */
	public static void login() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		// A null id is sent as JSONObject.NULL, so the player_id key is still present.
		if(null == mPlayerId){
			map.put("player_id", JSONObject.NULL);
		}else{
			map.put("player_id", mPlayerId);
		}

		gam.addToCommonInfo(iglActivity.m_activity.getApplicationContext(), map);
	}

	public static boolean sessionStarted() {return hasStarted;}

	public static void setPlayerId(String PlayerId) {mPlayerId = PlayerId;}

	public static void setReferrerId(String ReferrerId) {mReferrerId = ReferrerId;}
}
