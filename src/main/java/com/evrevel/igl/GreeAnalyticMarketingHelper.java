/*
 * Connects the game to the Analytics library through static state. init reads the analytics.json
 * asset, fills the key and retry fields and an AnalyticsConfig, and starts Analytics with the
 * application context. The referrer stored at that moment is attached to session info.
 * addToCommon, addToSession and event post their calls to the UI thread of iglActivity.m_activity,
 * which must be set. Player and referrer ids are plain static strings;
 * GreeMarketingBroadcastReceiver writes the referrer.
 */
package com.evrevel.igl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import analytics.Analytics;
import analytics.AnalyticsConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GreeAnalyticMarketingHelper {

	private static final String TAG = "GreeAnalyticMarketingHelper";

	final static String marketing = "YOUR_MARKETING_KEY";
	final static String analytics = "YOUR_ANALYTICS_KEY";

	/**
	 * One shared Analytics object used by every method here.
	 */
	public final static Analytics gam = Analytics.instance;

	static String publicKey="";
	static String privateKey="";
	
	/**
	 * True once the key and retry fields below have all been read.
	 */
	static boolean hasSetKeys=false;

	public static boolean hasInitialized=false;
	public static boolean hasStarted=false;
	
	/**
	 * Changed only through setPlayerId; login sends it to common info.
	 */
	static public String mPlayerId="";
	/**
	 * GreeMarketingBroadcastReceiver sets this from the install intent; init reads it once.
	 */
	static public String mReferrerId="";
	
	// our internal values
	static String apiKey = "";
	static String gamesecretKey = "";
	static String gameKey = "";
	static String deployTarget = "";
	/**
	 * Copied into requestMaxRetryCount and requestDelayMillis.
	 */
	static int maxRetries = 0;
	static int retryInterval = 0;
	static int test = 0;

	/**
	 * Exposed through getGcmSenderID.
	 */
	static String gcmSenderID = "";

	// Settings asset: keys, secrets, test flag, retry values, upload limits and the server URLs
	public static final String SETTINGS_FILE = "analytics.json";

	/**
	 * Reads the settings asset into the values above and a full AnalyticsConfig, then starts
	 * Analytics (the activity's onStart opens the session). A URL already set on AnalyticsConfig,
	 * e.g. a test's own server, is kept. Without readable settings, analytics stays off.
	 */
	public static void init(Activity activity) {
		AnalyticsConfig config = new AnalyticsConfig();
		try {
			// ReadFromfile logs read failures and returns what it read; text that is not a JSON
			// object makes this constructor throw JSONException, so init logs and returns with
			// analytics off.
			JSONObject settings = new JSONObject(ReadFromfile(SETTINGS_FILE, activity));
			apiKey = settings.getString("apiKey");
			gameKey = settings.getString("gameKey");
			gamesecretKey = settings.getString("gamesecretKey");
			publicKey = settings.getString("publicKey");
			privateKey = settings.getString("privateKey");
			deployTarget = settings.getString("deployTarget");
			test = settings.getInt("test");
			maxRetries = settings.getInt("maxRetries");
			retryInterval = settings.getInt("retryInterval");
			gcmSenderID = settings.getString("gcmSenderID");
			// Set before the remaining config reads; if one of those keys is missing, hasSetKeys
			// stays true while hasInitialized stays false.
			hasSetKeys = true;

			// Only the exact, case-sensitive value "production" selects production.
			config.isProduction = "production".equals(deployTarget);
			config.analyticApiKey = apiKey;
			config.analyticGameKey = gameKey;
			config.analyticGameSecret = gamesecretKey;
			config.marketingGameKey = publicKey;
			config.marketingGameSecret = privateKey;
			// The integer test flag is passed as text, for example 1 becomes "1".
			config.extraKey = String.valueOf(test);
			config.requestMaxRetryCount = maxRetries;
			config.requestDelayMillis = retryInterval;
			config.debug = settings.getBoolean("debug");
			config.useAndroidId = settings.getBoolean("useAndroidId");
			config.databaseMaximumSizeMb = settings.getInt("databaseMaximumSizeMb");
			config.analyticPayloadMaximumSize = settings.getInt("analyticPayloadMaximumSize");
			config.analyticEventMaximumSize = settings.getInt("analyticEventMaximumSize");
			config.syncFrequencyMillis = settings.getLong("syncFrequencyMillis");
			config.syncRetryCount = settings.getInt("syncRetryCount");
			config.syncStartMinEventCount = settings.getInt("syncStartMinEventCount");
			config.eventDefaultBatchSize = settings.getInt("eventDefaultBatchSize");
			config.sessionTimeOutMillis = settings.getLong("sessionTimeOutMillis");
			if (AnalyticsConfig.serverUrl == null)
				AnalyticsConfig.serverUrl = settings.getString("serverUrl");
			if (AnalyticsConfig.analyticsUrl == null)
				AnalyticsConfig.analyticsUrl = settings.getString("analyticsUrl");
			if (AnalyticsConfig.marketingUrl == null)
				AnalyticsConfig.marketingUrl = settings.getString("marketingUrl");
		} catch (JSONException e) {
			Log.e(TAG, "Cannot read analytics settings " + SETTINGS_FILE, e);
			return;
		}
		// The install referrer known now goes to the marketing info at each session start
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("referrer", mReferrerId);
		config.additionalParameters = parameters;

		gam.init(activity.getApplicationContext(), config);
		// Both flags become true only here, after gam.init has returned.
		hasInitialized = true;
		hasStarted = true;
	}

	// Reads an asset file into a single string; line breaks are dropped
	public static String ReadFromfile(String fileName, Context context) {
		// Never returns null; on an exception the lines appended so far are returned.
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
				// Lines are joined with no separator, so "{" and "\"a\":1}" on two lines read as
				// {"a":1}.
				returnString.append(line);
			}
		} catch (Exception e) {
			Log.e(TAG, "Cannot read asset " + fileName, e);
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

		// The local runnable captures key, value and the activity as a Context, while the posting
		// itself goes through iglActivity.m_activity.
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

		GreeAnalyticCommonRunnable runnable = new GreeAnalyticCommonRunnable(key, value, activity);
		iglActivity.m_activity.runOnUiThread(runnable);	

	}

	public static void addToSession(
			final String key,
			final String value
			){

		// Posted to the UI thread, so this method returns before the value is added.
		iglActivity.m_activity.runOnUiThread(new Runnable() {
			public void run () {
				gam.addToSessionInfo(key,value);
			}
		});

	}

	public static void conversionTrackAllNetworks(){
		// Checking the looper lets a main-thread caller run the dispatch at once instead of
		// queuing it.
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

		// The event is recorded later on the UI thread, in post order with the other posted calls.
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
	 * Runs on the calling thread, unlike addToCommon, and needs iglActivity.m_activity set.
	 */
	public static void login() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		if(null == mPlayerId){
			// A null id is sent as JSONObject.NULL, so the player_id key is still present.
			map.put("player_id", JSONObject.NULL);
		}else{
			map.put("player_id", mPlayerId);
		}

		gam.addToCommonInfo(iglActivity.m_activity.getApplicationContext(), map);
	}

	/**
	 * True only after init completed successfully.
	 */
	public static boolean sessionStarted() {return hasStarted;}

	public static void setPlayerId(String PlayerId) {mPlayerId = PlayerId;}

	public static void setReferrerId(String ReferrerId) {mReferrerId = ReferrerId;}
}
