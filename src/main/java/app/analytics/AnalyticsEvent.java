/*
 * Creates one analytics event from a session and the caller's field map. The _type entry is split
 * off, the remaining fields are nested under _data, and the event also gets the time since session
 * start and a stored sequence number. A JSON copy of the session's info is kept alongside, so
 * toContentValues can store it next to the session ID.
 */
package app.analytics;

import android.content.ContentValues;
import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsConfig;

import app.prefs.PreferenceEditor;
import app.prefs.PreferenceStore;
import logging.AnalyticsLog;

public final class AnalyticsEvent extends EventReader {

	public String sessionId;
	public AnalyticsData sessionData;
	
	/**
	 * mTimestamp is the session start, not now; _time_delta holds the offset in milliseconds, so a
	 * start of 1000 and a now of 4500 give 3500.
	 */
	public AnalyticsEvent(Context context, SessionTracker session, Map<String, Object> data) {
		url = AnalyticsConfig.analyticsUrl;
        sessionId = session.sessionId;
		long now = Calendar.getInstance().getTimeInMillis();
		mTimestamp = session.sessionStartTime;
		// Copying the map means removing _type below leaves the caller's map intact.
		HashMap fields = new HashMap<>(data);
		String type = (String) fields.remove("_type");
		AnalyticsData analyticsData = new AnalyticsData();
		analyticsData.putAll(fields);
		sessionData = new AnalyticsData();
		JSONObject clone = null;
		try {
			// Round-tripping through a string gives an independent copy, so later changes to the
			// session's info do not alter this event.
			clone = new JSONObject(((JSONObject) session.sessionInfo.data).toString());
		} catch (JSONException e) {
			clone = null;
		}
		sessionData.load(clone);
        eventData.putOrDefault("_type", type, "");
        eventData.putValue((JSONObject) analyticsData.data, "_data");
        eventData.putValue(now - session.sessionStartTime, "_time_delta");
        // Each event created with a context gets the next stored sequence number.
        Long seq = 0L;
        // Without a context the counter is neither read nor advanced and _seq is 0; with one, the
        // first event ever stored gets 1.
        if (context != null) {
            PreferenceStore prefsStore = new PreferenceStore(context, "GreeAnalyticsSession");
            long next = prefsStore.preferences.getLong("sequence", 0L) + 1L;
            seq = next;
            PreferenceEditor editor = prefsStore.editor;
            editor.putLong("sequence", next);
            editor.flush();
        }
		eventData.putValue(seq, "_seq");
        AnalyticsLog.info("x7.b", "Creating event :" + toString());
	}
	
	@Override
	public final ContentValues toContentValues() {
		ContentValues result = super.toContentValues();
		result.put("session_id", sessionId);
		result.put("session_info", ((JSONObject) sessionData.data).toString());
		return result;
	}
	
	@Override
	public final String toString() {
		return super.toString() +",mSessionId="+sessionId+", sessionData="+((JSONObject) sessionData.data).toString();
	}

	public AnalyticsEvent() {}
}
