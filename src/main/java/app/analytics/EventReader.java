/*
 * Maps one row of the "analytics" table to an event object and back. fromCursor reads the kind
 * column to choose the subclass and then fills the shared fields from their columns.
 * toContentValues writes kind, url, data, timestamp and retry_count. Together they round-trip an
 * event; _id is read back but never written.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AnalyticsLog;

/**
 * One stored event: the URL it goes to, its JSON in eventData and its row in table "analytics".
 */
public abstract class EventReader {

    // Values of the "kind" column
    public static final int KIND_MARKETING = 0;
    public static final int KIND_ANALYTICS = 1;

    public String url;
    public long mTimestamp;
    public final AnalyticsData eventData = new AnalyticsData();
    // -1 until the event is stored
    public int id = -1;
    /**
     * Read from and written to the retry_count column, so its value survives the round trip
     * through the table.
     */
    public int retryCount;

    /**
     * Rebuilds the event at the cursor's row: a ViewEvent for a marketing row, otherwise an
     * AnalyticsEvent with its session id and session info. Unreadable JSON is logged and left
     * empty, so the row is still sent and removed like any other.
     */
    public static EventReader fromCursor(Cursor cursor) {
        EventReader event;
        // Only kind 0 gives a ViewEvent; 1 and any unknown value give an AnalyticsEvent.
        if (cursor.getInt(cursor.getColumnIndexOrThrow("kind")) == KIND_MARKETING) {
            event = new ViewEvent();
        } else {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id"));
            // A fresh record is set before parsing, so a null or unreadable session_info leaves
            // sessionData empty rather than null.
            analyticsEvent.sessionData = new AnalyticsData();
            String sessionInfo = cursor.getString(cursor.getColumnIndexOrThrow("session_info"));
            try {
                // A null column has no JSON to parse, so it is skipped without logging.
                if (sessionInfo != null) {
                    analyticsEvent.sessionData.load(new JSONObject(sessionInfo));
                }
            } catch (JSONException e) {
                AnalyticsLog.error("x7.b", "Unreadable session info " + sessionInfo, e);
            }
            event = analyticsEvent;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column, so
        // the query must select all of them.
        event.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        event.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        event.mTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        event.retryCount = cursor.getInt(cursor.getColumnIndexOrThrow("retry_count"));
        String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        try {
            event.eventData.load(new JSONObject(data));
        } catch (JSONException e) {
            AnalyticsLog.error("x7.b", "Unreadable event " + data, e);
        }
        return event;
    }

    // The base columns of a row; the id column is left to the database
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The kind comes from the runtime type, so a ViewEvent stores 0 and fromCursor rebuilds it
        // as a ViewEvent again.
        values.put("kind", this instanceof ViewEvent ? KIND_MARKETING : KIND_ANALYTICS);
        values.put("url", url);
        // The record's JSON is stored as text and parsed again by fromCursor.
        values.put("data", ((JSONObject) eventData.data).toString());
        values.put("timestamp", mTimestamp);
        values.put("retry_count", retryCount);
        return values;
    }

    @Override
    public String toString() {
        return "id=" + id + ", url=" + url + ", timestamp=" + mTimestamp + ", retryCount=" + retryCount + ", data=" + ((JSONObject) eventData.data).toString();
    }
}
