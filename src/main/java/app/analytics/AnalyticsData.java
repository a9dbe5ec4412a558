/*
 * Builds the key/value payload attached to analytics events, in one of two modes chosen by the
 * constructor. The Context constructor wraps a StoredAnalyticsData record. That record is restored
 * from storage or, when restore fails, filled with device, locale, network and build facts. The
 * no-argument constructor holds a plain JSONObject for per-event fields. The advertising ID and
 * the identifier fields sit outside the first-run block, so every Context construction rewrites
 * them. putValue, putOrDefault, putAll, load and copyInto cast data to JSONObject, while
 * updateCommonInfo casts it to StoredAnalyticsData and persists it, so each method must be used
 * with the matching mode.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import analytics.AnalyticsConfig;

import logging.AnalyticsLog;
import app.analytics.store.StoredAnalyticsData;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsData {
	
	/**
	 * Holds a StoredAnalyticsData after the Context constructor or a JSONObject after the
	 * no-argument constructor; callers must cast it to match.
	 */
	public final Object data;
    /**
     * In the Context constructor, 1 selects the first record layout and any other value takes the
     * default layout but is still kept here; the no-argument constructor sets 2, the only value
     * for which toString prints the JSON.
     */
    public final int type;
	
	public AnalyticsData(Context context, AnalyticsConfig analyticsConfig, int dataType) {
	    type = dataType;
		switch(type) {
        case 1:
            data = new StoredAnalyticsData("GreeAnalyticsMarketingData", "GreeAnalyticsMarketingData");
            // Everything inside this block runs only when restore returns false, so on later
            // constructions the restored values, including udid and ip, stay as first recorded.
            if(! ((StoredAnalyticsData) data).restore(context) ) {
                // initDeviceId has to run before AnalyticsLog.deviceId is read on the next line.
                AnalyticsLog.initDeviceId(context);
                ((StoredAnalyticsData) data).putValue(AnalyticsLog.deviceId.toString(), "udid");
                ((StoredAnalyticsData) data).putValue(JSONObject.NULL, "player_id");
                // Stays null when no interface has a non-loopback IPv4 address or the enumeration
                // throws; putOrDefault then stores JSONObject.NULL under ip.
                String ip = null;
                try {
                    // The first non-loopback IPv4 address of any interface is used.
                    search:
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                if (inetAddress instanceof Inet4Address) {
                                    ip = inetAddress.getHostAddress().toString();
                                    AnalyticsLog.debug("ip address", "" + ip);
                                    // The labelled break leaves both loops at once, so ip keeps
                                    // the first match found.
                                    break search;
                                }
                            }
                        }
                    }
                } catch (SocketException ex) {
                    AnalyticsLog.debug("Utils: Error getting IP Adress", ex.toString());
                }
                ((StoredAnalyticsData) data).putOrDefault("ip", ip, JSONObject.NULL);
                ((StoredAnalyticsData) data).putValue(Build.MANUFACTURER, "oem");
                ((StoredAnalyticsData) data).putValue(JSONObject.NULL, "referrer");
                ((StoredAnalyticsData) data).putValue(Build.MODEL, "device_type");
                ((StoredAnalyticsData) data).putValue(Build.SERIAL, "serial");
                
            	TelephonyManager telManager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            	// Here a phone type of NONE also counts as no cellular, unlike the default layout
            	// below, so such devices report Build.BRAND.
            	boolean hasCelluar = (telManager != null)
            					&& (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
            					&& (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
            	
                ((StoredAnalyticsData) data).putValue(hasCelluar ? telManager.getNetworkOperatorName() : Build.BRAND, "carrier"); // Fall back to the brand name for CDMA phones and devices without telephony
                ((StoredAnalyticsData) data).putValue(context.getPackageName(), "packagename");
                ((StoredAnalyticsData) data).putValue(JSONObject.NULL, "gree_device_id");
                ((StoredAnalyticsData) data).putValue(""+Build.VERSION.SDK_INT, "platformversion");
                ((StoredAnalyticsData) data).putValue("android"+Build.VERSION.RELEASE, "os_version");
                ((StoredAnalyticsData) data).putValue(Locale.getDefault().getCountry(), "orig_country");
                ((StoredAnalyticsData) data).putValue(Locale.getDefault().getLanguage(), "language");
                ((StoredAnalyticsData) data).putValue(TimeZone.getDefault().getDisplayName(), "timezone");
                ((StoredAnalyticsData) data).putValue("android", "sdk_os");
                ((StoredAnalyticsData) data).putValue(AnalyticsLog.getResolution(context), "resolution");
                ((StoredAnalyticsData) data).putValue("v2.1-JENKINSBUILDNUMBER", "client_version");
            }
            ((StoredAnalyticsData) data).putValue(JSONObject.NULL, "fb_attribution_id");
            // Every construction repeats this lookup, outside the restore check. It goes through
            // reflection: getAdvertisingIdInfo is invoked with a null receiver, as a static
            // method, and getId is then invoked on its result.
            String googleAdId = null;
            try {
                Method ai = AdvertisingIdClient.class.getDeclaredMethod("getAdvertisingIdInfo",Context.class);
                Object result = ai.invoke(null,context);
                Object resultId = AdvertisingIdClient.Info.class.getDeclaredMethod("getId").invoke(result);
                // instanceof already rejects null, and any non-String result also leaves
                // googleAdId null.
                if (resultId != null && (resultId instanceof String)) {
                    googleAdId = (String) resultId;
                }
            } catch (NoSuchMethodException e) {
                // Each reflective failure is only logged, which leaves googleAdId null, so
                // google_advertiser_id is written as JSONObject.NULL below.
                AnalyticsLog.error("g3.e", "Failed to get advertising ID ", e);
            } catch (IllegalAccessException e) {
                AnalyticsLog.error("g3.e", "Failed to get advertising ID ", e);
            } catch (IllegalArgumentException e) {
                AnalyticsLog.error("g3.e", "Failed to get advertising ID ", e);
            } catch (InvocationTargetException e) {
                AnalyticsLog.error("g3.e", "Failed to get advertising ID ", e);
            }

            if (googleAdId != null) {
                ((StoredAnalyticsData) data).putValue(googleAdId, "google_advertiser_id");
            } else {
                ((StoredAnalyticsData) data).putValue(JSONObject.NULL, "google_advertiser_id");
            }
            // Every construction checks useAndroidId. When it is set, androidid falls back to ""
            // if Settings returns null, and mac falls back to "0" if the connection info gives no
            // address. imei is "" either way, and when the flag is unset all three are blank.
            if (analyticsConfig.useAndroidId) {
            	((StoredAnalyticsData) data).putOrDefault("androidid",
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");
                ((StoredAnalyticsData) data).putValue("", "imei");
                ((StoredAnalyticsData) data).putOrDefault("mac",
                		((WifiManager)(context.getSystemService(Context.WIFI_SERVICE))).getConnectionInfo().getMacAddress(), "0");
            } else {
            	((StoredAnalyticsData) data).putValue("", "androidid");
            	((StoredAnalyticsData) data).putValue("", "imei");
            	((StoredAnalyticsData) data).putValue("", "mac");
            }
            
            break;
		default:
            // The default layout passes the build version string as the record's second argument,
            // whereas type 1 passes the same name twice.
            data = new StoredAnalyticsData("GreeAnalyticsCommonData", "v2.1-JENKINSBUILDNUMBER");
            // As in type 1, these fields are written only when restore fails, so datetime_stamp
            // keeps the millisecond time of that first build rather than the current time.
            if (!((StoredAnalyticsData) data).restore(context)) {
            	AnalyticsLog.initDeviceId(context);
            	((StoredAnalyticsData) data).putValue(AnalyticsLog.deviceId.toString(), "udid");
            	((StoredAnalyticsData) data).putValue("", "player_id");
            	((StoredAnalyticsData) data).putValue(Build.MODEL, "device");
            	((StoredAnalyticsData) data).putValue(AnalyticsLog.getResolution(context), "resolution");
            	TelephonyManager telManager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            	// Only CDMA is excluded here, so a non-null manager reporting PHONE_TYPE_NONE
            	// still supplies getNetworkOperatorName.
            	boolean hasCelluar = (telManager != null)
            							&& (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA);
                ((StoredAnalyticsData) data).putValue(hasCelluar ? telManager.getNetworkOperatorName() : Build.BRAND, "carrier"); // Fall back to the brand name for CDMA phones and devices without telephony
            	((StoredAnalyticsData) data).putValue(context.getPackageName(), "game");
                String versionName;
                try {
                    // Reads the app's own versionName; if the package lookup throws, game_version
                    // is stored as an empty string.
                    versionName = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // As we are passing it's own context, this should never happen.
                    AnalyticsLog.error("Error getting bundle version", "NameNotFoundException", e);
                    versionName = "";
                }
            	((StoredAnalyticsData) data).putValue(versionName, "game_version");
            	((StoredAnalyticsData) data).putValue(Build.VERSION.RELEASE, "os_version");
            	((StoredAnalyticsData) data).putValue(Locale.getDefault().getCountry(), "orig_country");
            	((StoredAnalyticsData) data).putValue(Calendar.getInstance().getTimeInMillis(), "datetime_stamp");
            	((StoredAnalyticsData) data).putValue(TimeZone.getDefault().getDisplayName(), "timezone");
            	((StoredAnalyticsData) data).putValue("android", "os");
            	((StoredAnalyticsData) data).putValue("v2.1-JENKINSBUILDNUMBER", "sdk");
            }
            // Same identifier rules as the type 1 branch, again applied on every construction.
            if (analyticsConfig.useAndroidId) {
            	((StoredAnalyticsData) data).putOrDefault("androidid",
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");
                ((StoredAnalyticsData) data).putValue("", "imei");
                ((StoredAnalyticsData) data).putOrDefault("mac",
                		((WifiManager)(context.getSystemService(Context.WIFI_SERVICE))).getConnectionInfo().getMacAddress(), "0");
            } else {
            	((StoredAnalyticsData) data).putValue("", "androidid");
            	((StoredAnalyticsData) data).putValue("", "imei");
            	((StoredAnalyticsData) data).putValue("", "mac");
            }
           
            break;
		}
	}

	/**
	 * A plain JSONObject holder with type 2 and no backing storage; AnalyticsEvent uses it for
	 * per-event fields and session snapshots.
	 */
	public AnalyticsData() {
        type=2;
		data = new JSONObject();
	}

    /**
     * Copies every top-level key of data into target, overwriting same-named keys there. Values
     * are put by reference, not cloned. A null target is ignored, and a JSONException on one key
     * is logged before the loop moves on to the next.
     */
    public void copyInto(JSONObject target) {
        if(target==null)
            return;
        JSONObject source = (JSONObject) data;
        Iterator<?> k = source.keys();

        while (k.hasNext()) {
            try {
                String key = k.next().toString();
                Object val = source.get(key);
                target.put(key, val);
                AnalyticsLog.debug("x7.a", "Adding :" + key + "=" +val);
            } catch (JSONException ex) {
                AnalyticsLog.error("x7.a", "JSONException ", ex);
            }
        }
    }

    /**
     * Takes its arguments in (value, key) order, the reverse of putOrDefault. A null value is
     * stored as JSONObject.NULL so the key stays present, because JSONObject.put with a null value
     * removes the key instead.
     */
    public void putValue(Object val, String key) {
		putOrDefault(key, val, JSONObject.NULL);
	}
	
	/**
	 * Returns false only for a null or empty key. Otherwise it returns true even when put throws,
	 * for example a JSONException on a NaN or infinite double, which is only printed.
	 */
	public boolean putOrDefault(String key, Object val, Object defultVal) {
		if (key == null || key.length() == 0) {
			return false;
		}
		JSONObject dataJSONOBject = (JSONObject) data;
		try {
			if (val != null) {
				dataJSONOBject.put(key, val);				
			}
			else { // put the default given
				dataJSONOBject.put(key, defultVal);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Each entry goes through putValue, so a null map value becomes JSONObject.NULL and any
	 * existing key of the same name in data is overwritten.
	 */
	public void putAll(HashMap<String, Object> map) {
		for( Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            putValue(val, key);
        }
	}


    /**
     * Merges eventData into data key by key, replacing same-named keys; eventData must not be null
     * because it is logged before iteration.
     */
    public void load (JSONObject eventData) {
        // Copy what we are given key by key.
        AnalyticsLog.debug("x7.a", "Loading :" + eventData.toString());
        Iterator<?> k = eventData.keys();

        while (k.hasNext()) {
            try {
                String key = k.next().toString();
                Object val = eventData.get(key);
                putOrDefault(key, val, JSONObject.NULL);
                AnalyticsLog.debug("x7.a", "Adding :" + key + "=" +val);
            } catch (JSONException ex) {
                AnalyticsLog.error("x7.a", "JSONException ", ex);
            }
        }
    }

	/**
	 * The only keys updateCommonInfo takes from its input; any other key in that map is ignored.
	 */
	public final static String[] commonKeys = {
		"player_id",
		"google_advertiser_id"
	};

	/**
	 * Repeats the two commonKeys and adds referrer and a device-id key.
	 */
	public final static String[] extendedKeys = {
		"player_id",
		"referrer",
		"gree_device_id",
		"google_advertiser_id"
	};

	/**
	 * Stores each entry of extendedInfo whose key is in commonKeys, as a string built with "" +
	 * value, or as JSONObject.NULL for null or NULL. It persists the record once afterwards, and
	 * only if at least one key matched. Example: {player_id: 42, level: 3} stores player_id as
	 * "42", ignores level and calls persist once. Needs an instance built by the Context
	 * constructor, since data is cast to StoredAnalyticsData.
	 */
	public void updateCommonInfo(Context context, Map<String, Object> extendedInfo) {
		boolean record = false;
        for (Map.Entry<String, Object> entry : extendedInfo.entrySet()) {
			for( String s : commonKeys) {
                if(s.equals(entry.getKey())) {
                	AnalyticsLog.info("x7.a", "Adding to commonInfo : "+entry.getKey()+ "="+entry.getValue());
	                Object val = entry.getValue();
	                if (val == null || JSONObject.NULL.equals(val)) {
	                    ((StoredAnalyticsData)data).putValue(JSONObject.NULL, entry.getKey());
	                }
	                else {
		                ((StoredAnalyticsData)data).putValue(""+entry.getValue(), entry.getKey());
	                }
	                record = true;
				}
			}
		}
		if(record) {
			((StoredAnalyticsData)data).persist(context);
		}
	}
	
    @Override
    public String toString() {
        // Only type 2 prints the JSON contents; every other type falls back to Object.toString.
        switch (type) {
            case 2:
                JSONObject json = (JSONObject) data;
                return json.toString();
            default:
                return super.toString();
        }
    }
}
