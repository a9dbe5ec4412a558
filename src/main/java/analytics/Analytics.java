package analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.emoji2.text.SyncTask;

import com.google.android.gms.internal.ads.AnalyticsDatabase;
import com.google.android.gms.internal.ads.Strings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.analytics.AnalyticsData;
import app.analytics.AnalyticsEvent;
import app.analytics.EventReader;
import app.analytics.SessionTracker;
import logging.AnalyticsLog;
import storage.EventStore;

/**
 * Entry point for recording analytics events and common info.
 */
public final class Analytics {

    public final ArrayList preInitEvents;

    // Whether initialization has completed
    public boolean initialized;

    // Event store database
    public EventStore eventStore;

    public AnalyticsData marketingInfo;
    public AnalyticsData commonInfo;

    // Session handling
    public SessionTracker eventSender;

    // Single thread executor
    public ExecutorService executor;

    // Configuration
    public AnalyticsConfig config;

    // Application context kept by init, for the calls that get none
    public Context appContext;

    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    public static final Analytics instance;

	public static final String TAG = Analytics.class.getCanonicalName();

    static {
        instance = new Analytics();
    }

    public Analytics() {
        initialized = false;
        // Events sent while initialized is false are queued here rather than stored.
        preInitEvents = new ArrayList();
    }


    // Common call to add a new event to the database
    public static void sendEvent(Analytics analytics, Context context, Map map) {
        // Callers must ensure commonInfo is set; SendEventTask checks it before calling.
        analytics.commonInfo.updateCommonInfo(context, map);

        // Create an AnalyticsEvent to store in the database
        EventReader analyticsEvent = new AnalyticsEvent(context, analytics.eventSender, map);

        int length = 0;

        try {
            // Size is measured as UTF-8 bytes of the event JSON. If encoding fails, the length
            // stays 0 and the event is stored unchanged.
            length = ((JSONObject) analyticsEvent.eventData.data).toString().getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            AnalyticsLog.error(TAG, "Error while creating analytic event ", e);
        }

         // A strictly larger event is replaced by one holding only its _type (or TrimmedEvent when
         // absent) and a TrimmedEvent marker. A non-String _type value throws ClassCastException.
         if (length > analytics.config.analyticEventMaximumSize) {
            String message = Strings.between(length, "This event is too big (", "), removing it's data ");
            if (AnalyticsLog.enabled) {
                Log.e(TAG, message);
            }
            String type = "TrimmedEvent";
            if (map.containsKey("_type")) {
                type = (String) map.get("_type");
            }
            HashMap trimmed = new HashMap();
            trimmed.put("_type", type);
            trimmed.put("TrimmedEvent", "TrimmedEvent");
            analyticsEvent = new AnalyticsEvent(context, analytics.eventSender, trimmed);
            analytics.eventStore.add(analyticsEvent);
        } else {
            analytics.eventStore.add(analyticsEvent);
        }
        // Count the stored events to decide whether a sync should start
        int count = 0;
        try {
            SQLiteDatabase readableDatabase = AnalyticsDatabase.instance.helper.getReadableDatabase();
            if (readableDatabase.isOpen()) {
                // The count covers every stored row. On any failure it stays 0, so no sync is
                // queued.
                Cursor cursor = readableDatabase.rawQuery("SELECT  * FROM analytics", null);
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            AnalyticsLog.error("com.google.android.gms.internal.ads.AnalyticsDatabase", "Failed to getcount", e);
        }
        if (count >= analytics.config.syncStartMinEventCount) {
            Runnable syncTask = new SyncTask(2);
            // The sync runs on the same single-thread executor, after the task that is currently
            // running.
            analytics.getExecutor().execute(syncTask);
        }
    }

    /**
     * Add key-value pairs to the analytic common info
     *
     * @param params  key - value map of data
     */
    public final void addToCommonInfo(Context context, HashMap params) {
        String message = "addToAnalyticCommonInfo " + params.toString();
        AnalyticsLog.debug(TAG, message);

        // Type 1 merges params into the common info store and saves it on the executor thread, in
        // submission order.
        SendEventTask task = new SendEventTask(this,  context, params,  1);
        this.getExecutor().execute(task);
    }

    // Adds one key-value pair to the analytic common info
    public final void addToCommonInfo(Context context, String key, String value) {
        HashMap params = new HashMap();
        params.put(key, value);
        addToCommonInfo(context, params);
    }

    // Adds one key-value pair to the session info, which every later event carries
    public final void addToSessionInfo(String key, String value) {
        HashMap params = new HashMap();
        params.put(key, value);
        AnalyticsLog.debug(TAG, "addToSessionInfo " + params.toString());
        this.getExecutor().execute(new SendEventTask(this, this.appContext, params, 2));
    }

    // Records an event of type eventName with its entry type
    public final void eventWithEntryType(String eventName, String entryType) {
        HashMap params = new HashMap();
        params.put("_type", eventName);
        params.put("entry_type", entryType);
        this.getExecutor().execute(new SendEventTask(this, params, this.appContext));
    }

    /**
     * Sets up the configuration, the event database, the common and marketing info and the session
     * on the executor, so tasks queued later find them. The URLs must be set before this call.
     */
    public final void init(Context context, final AnalyticsConfig analyticsConfig) {
        final Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.getExecutor().execute(new Runnable() {
            public void run() {
                AnalyticsLog.enabled = analyticsConfig.debug;
                AnalyticsLog.debug(TAG, "init " + analyticsConfig.toString());
                config = analyticsConfig;
                AnalyticsDatabase.instance = new AnalyticsDatabase(applicationContext);
                eventStore = new EventStore(applicationContext, null);
                commonInfo = new AnalyticsData(applicationContext, analyticsConfig, 0);
                marketingInfo = new AnalyticsData(applicationContext, analyticsConfig, 1);
                eventSender = new SessionTracker(analyticsConfig);
                initialized = true;
            }
        });
    }

    // Opens or resumes the session and starts the uploads
    public final void activityStart(Context context) {
        this.getExecutor().execute(new SessionTask(this, context.getApplicationContext(), 0));
    }

    // Closes the session; a start within the session timeout resumes it
    public final void activityStop(Context context) {
        this.getExecutor().execute(new SessionTask(this, context.getApplicationContext(), 1));
    }


    // Get the executor, creating it on first use
    public final ExecutorService getExecutor() {
        // A single-thread executor runs submitted tasks one at a time in submission order.
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        return this.executor;
    }

}
