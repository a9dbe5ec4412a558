/*
 * Runs the session lifecycle on the Analytics single-thread executor, with taskType 0 for an
 * activity start and any other value for a stop. A start reopens the stored session or opens a new
 * one, trims the event database when it is oversized and offline, keeps the shared network monitor
 * thread running with the current config, copies extra parameters into the common and marketing
 * info, stores a marketing view event, replays events queued before init and wakes the monitor. A
 * stop only records the close time that the next start compares against the session timeout.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.ads.AnalyticsDatabase;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

import app.analytics.AnalyticsData;
import app.analytics.SessionTracker;
import app.analytics.ViewEvent;
import app.analytics.store.StoredAnalyticsData;
import logging.AnalyticsLog;
import app.prefs.PreferenceEditor;
import app.prefs.PreferenceStore;
import storage.EventStore;
import app.sync.NetworkMonitorThread;
import netutil.NetworkUtil;
import app.wrapper.TaggedWrapper;

public final class SessionTask implements Runnable {
    public final Context context;
    public final Analytics owner;
    public final int taskType;

    public SessionTask(Analytics analytics, Context context, int taskType) {
        this.taskType = taskType;
        this.owner = analytics;
        this.context = context;
    }

    public final void run() {
        Context context = this.context;
        switch (this.taskType) {
            case 0:
                AnalyticsLog.debug(Analytics.TAG, "activityStart");
                Analytics analytics = this.owner;
                // This is false when init was not queued before this task. The start is then
                // dropped, and the error is logged only when logging is enabled.
                if (!analytics.initialized) {
                    if (AnalyticsLog.enabled) {
                        Log.e(Analytics.TAG, "No configuration found, you must call init(config) first");
                    }
                } else {
                    SessionTracker session = analytics.eventSender;
                    session.getClass();
                    long timeInMillis = Calendar.getInstance().getTimeInMillis();
                    PreferenceStore sessionPreferences = new PreferenceStore(context, "GreeAnalyticsSession");
                    String storedSessionId = sessionPreferences.preferences.getString("sessionId", null);
                    // -1 marks a value that was never stored. A stored id with a close time of -1
                    // therefore leads to a new session.
                    long storedStartTime = sessionPreferences.preferences.getLong("sessionStartTime", -1);
                    long closeTime = sessionPreferences.preferences.getLong("sessionCloseTime", -1);
                    StoredAnalyticsData sessionInfo = session.sessionInfo;
                    // A stored session is reused unless it was closed longer than the timeout ago
                    boolean startNewSession = storedSessionId == null || closeTime == -1;
                    // With a timeout of 1800000 ms and a close at 1000000, a start at 2000000
                    // gives 1000000 elapsed, so the session reopens. A start at 2900000 gives
                    // 1900000, which is at least the timeout, so a new session opens. A close time
                    // of zero or below, other than -1, skips this check and reopens.
                    if (!startNewSession && closeTime > 0) {
                        long elapsed = timeInMillis - closeTime;
                        AnalyticsConfig sessionConfig = session.config;
                        AnalyticsLog.debug("x7.e", "sessionHasExpired?" + elapsed + ">=?" + sessionConfig.sessionTimeOutMillis);
                        startNewSession = elapsed >= sessionConfig.sessionTimeOutMillis;
                    }
                    if (!startNewSession) {
                        // Reopening restores the saved session info and the stored id and start
                        // time, so later events keep the earlier session.
                        sessionInfo.load(context);
                        session.sessionId = storedSessionId;
                        session.sessionStartTime = storedStartTime;
                        AnalyticsLog.debug("x7.e", "Reopening session " + session.sessionId);
                    } else {
                        // A new session gets a random id and starts now. Its old info is removed
                        // from preferences and flushed, an empty store with the same name and key
                        // replaces it, and then save writes the new session.
                        session.sessionId = UUID.randomUUID().toString();
                        session.sessionStartTime = timeInMillis;
                        PreferenceStore infoPreferences = new PreferenceStore(context, sessionInfo.preferencesName);
                        AnalyticsLog.verbose("z7.c", "deleting info :" + ((JSONObject) sessionInfo.data).toString());
                        PreferenceEditor infoEditor = infoPreferences.editor;
                        infoEditor.remove(sessionInfo.key);
                        infoEditor.flush();
                        session.sessionInfo = new StoredAnalyticsData(sessionInfo.preferencesName, sessionInfo.key);
                        session.save(context);
                        AnalyticsLog.debug("x7.e", "New session " + session.sessionId);
                    }
                    long databaseSizeMb = 0;
                    File databasePath = context.getDatabasePath("GreeAnalyticsV2.db");
                    if (databasePath != null) {
                        // Integer division rounds down to whole megabytes: with a 5 MB limit, a
                        // 5.9 MB file counts as 5 and is kept, while a 6.2 MB file counts as 6 and
                        // exceeds it.
                        databaseSizeMb = databasePath.length() / 1048576;
                    }
                    // Stored events are dropped only when the file is over the limit and there is
                    // no connection; while connected, nothing is deleted here.
                    if (databaseSizeMb > analytics.config.databaseMaximumSizeMb && !NetworkUtil.isConnected(context)) {
                        AnalyticsLog.debug(Analytics.TAG, "Database file is too big, drop everything");
                        EventStore eventStore = analytics.eventStore;
                        AnalyticsDatabase.instance.delete(null, eventStore.selection, eventStore.selectionArgs);
                        eventStore.reset();
                    }
                    TaggedWrapper taggedWrapper = new TaggedWrapper(3, false);
                    AnalyticsConfig analyticsConfig = analytics.config;
                    Thread thread = NetworkMonitorThread.instance;
                    // A single monitor thread is shared through a static field. It is started
                    // again when missing or finished, and otherwise only pointed at this context;
                    // in both cases it gets the current config.
                    if (thread == null || !thread.isAlive()) {
                        NetworkMonitorThread networkMonitorThread = new NetworkMonitorThread(context, taggedWrapper);
                        NetworkMonitorThread.instance = networkMonitorThread;
                        networkMonitorThread.start();
                    } else {
                        NetworkMonitorThread.instance.context = context;
                    }
                    NetworkMonitorThread.instance.config = analyticsConfig;
                    HashMap additionalParameters = analytics.config.additionalParameters;
                    if (additionalParameters != null) {
                        analytics.commonInfo.updateCommonInfo(context, additionalParameters);
                        analytics.marketingInfo.getClass();
                        boolean added = false;
                        // Each entry is checked against each extended key. An entry named
                        // is_app_first_run, in any letter case, is stored once per extended key,
                        // so only when that list is not empty. Any other entry is stored only when
                        // its name equals an extended key exactly.
                        for (Map.Entry entry : (Set<Map.Entry>) analytics.config.additionalParameters.entrySet()) {
                            for (String key : AnalyticsData.extendedKeys) {
                                if ("is_app_first_run".equalsIgnoreCase((String) entry.getKey())) {
                                    AnalyticsLog.debug("x7.a", "Adding to commonInfo : " + ((String) entry.getKey()) + "=" + entry.getValue());
                                    StoredAnalyticsData marketingStore = (StoredAnalyticsData) analytics.marketingInfo.data;
                                    marketingStore.put(entry.getValue(), (String) entry.getKey());
                                    added = true;
                                } else if (!key.equals(entry.getKey())) {
                                    continue;
                                } else {
                                    AnalyticsLog.debug("x7.a", "Adding to commonInfo : " + ((String) entry.getKey()) + "=" + entry.getValue());
                                    // Null and JSONObject.NULL are both stored as JSONObject.NULL;
                                    // any other value is stored as its string form.
                                    if (entry.getValue() != null && !JSONObject.NULL.equals(entry.getValue())) {
                                        StoredAnalyticsData marketingStore = (StoredAnalyticsData) analytics.marketingInfo.data;
                                        marketingStore.put(String.valueOf(entry.getValue()), (String) entry.getKey());
                                    } else {
                                        StoredAnalyticsData marketingStore = (StoredAnalyticsData) analytics.marketingInfo.data;
                                        marketingStore.put(JSONObject.NULL, (String) entry.getKey());
                                    }
                                    added = true;
                                }
                            }
                        }
                        // The marketing info is written back only when at least one entry was
                        // added.
                        if (added) {
                            ((StoredAnalyticsData) analytics.marketingInfo.data).persist(context);
                        }
                    }
                    AnalyticsLog.debug(Analytics.TAG, "Adding a marketing event to the database");
                    EventStore marketingEventStore = analytics.eventStore;
                    ViewEvent viewEvent = new ViewEvent();
                    viewEvent.url = AnalyticsConfig.marketingUrl;
                    viewEvent.eventData.putValue(Calendar.getInstance().getTimeInMillis(), "time_created");
                    PreferenceStore marketingPreferences = new PreferenceStore(context, "MarketingEvent");
                    String firstRunKey = "is_app_first_run";
                    // The flag defaults to true and is set to false right away, so only the first
                    // start after these preferences are created reports true. The same value fills
                    // all three first-run fields.
                    boolean firstRun = marketingPreferences.preferences.getBoolean(firstRunKey, true);
                    PreferenceEditor firstRunEditor = marketingPreferences.editor;
                    firstRunEditor.delegate.putBoolean(firstRunKey, false);
                    firstRunEditor.flush();
                    viewEvent.eventData.putValue(firstRun, "is_first_run");
                    viewEvent.eventData.putValue(firstRun, "is_app_first_run");
                    viewEvent.eventData.putValue(firstRun, "is_sdk_first_run");
                    marketingEventStore.add(viewEvent);
                    // Events recorded before init finished are replayed through sendEvent now that
                    // setup is done, and the queue is then cleared so they are not sent twice.
                    Iterator it = analytics.preInitEvents.iterator();
                    while (it.hasNext()) {
                        Map map = (Map) it.next();
                        AnalyticsLog.debug(Analytics.TAG, "Dequeue preInit event" + (map != null ? map.toString() : ""));
                        Analytics.sendEvent(analytics, context, map);
                    }
                    analytics.preInitEvents.clear();
                    NetworkMonitorThread monitorThread = NetworkMonitorThread.instance;
                    if (monitorThread != null) {
                        monitorThread.wakeUp();
                        return;
                    }
                }
                return;
            default:
                AnalyticsLog.debug(Analytics.TAG, "activityStop");
                // A stop before init finished does nothing. A stop does not clear the session id,
                // so the next start can reopen the session within the timeout.
                if (this.owner.initialized) {
                    // The close time is written and flushed while holding the SessionTracker class
                    // lock.
                    synchronized (SessionTracker.class) {
                        AnalyticsLog.debug("x7.e", "Closing session");
                        Date time = Calendar.getInstance().getTime();
                        PreferenceEditor closeEditor = new PreferenceStore(context, "GreeAnalyticsSession").editor;
                        closeEditor.putLong("sessionCloseTime", time.getTime());
                        closeEditor.flush();
                    }
                    NetworkMonitorThread stopMonitorThread = NetworkMonitorThread.instance;
                    if (stopMonitorThread != null) {
                        stopMonitorThread.wakeUp();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
