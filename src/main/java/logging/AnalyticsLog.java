/*
 * Routes analytics logging to android.util.Log only while the static enabled flag is true, and
 * keeps the device id and screen size reported with analytics records. Each log method checks
 * enabled on every call, so setting it later takes effect at once; log and info both write at info
 * level. deviceId stays null until initDeviceId has run, so that call must come before any record
 * is built.
 */
package logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.UUID;

/**
 * Logging for the analytics classes, plus the device id and screen size they report. Nothing is
 * logged unless enabled is set (Analytics.init takes it from the config's debug flag).
 */
public class AnalyticsLog {

    public static boolean enabled;

    // Set once by initDeviceId; its toString is reported as "udid"
    public static Object deviceId;

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.e(tag, msg, e);
        }
    }

    /**
     * The id is a random UUID kept in the preferences, so every record built later, in this run or
     * the next, reports the same udid.
     */
    public static synchronized void initDeviceId(Context context) {
        // Only the first call loads or creates the id. synchronized stops two concurrent first
        // calls from each generating their own UUID.
        if (deviceId == null) {
            SharedPreferences preferences = context.getSharedPreferences("GreeAnalyticsDevice", Context.MODE_PRIVATE);
            String id = preferences.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // commit writes synchronously, so the new id is saved before deviceId is set.
                preferences.edit().putString("deviceId", id).commit();
            }
            deviceId = id;
        }
    }

    // Screen size in pixels, as "widthxheight"
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // e.g. a 1080 by 1920 pixel display gives "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
