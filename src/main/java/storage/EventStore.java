/*
 * Keeps analytics events in the analytics table and lets one reader walk the selected rows in _id
 * order. The constructor turns a URL list into a WHERE clause with bound arguments. startReading
 * opens a cursor on the first matching row, hasNext reports whether one is open, and stopReading
 * or reset closes it. All methods are synchronized on the store, so adding, reading and updating
 * from different threads do not interleave.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.internal.ads.AnalyticsDatabase;

import app.analytics.EventReader;
import logging.AnalyticsLog;

/**
 * The stored events for some URLs (all events when urls is null), read in row order through
 * cursor. Reading and writing go through AnalyticsDatabase.instance.
 */
public final class EventStore {

    // WHERE clause selecting this store's rows, null for all rows
    public String selection;
    public String[] selectionArgs;
    // Open while reading, positioned on the next row; null when there is none
    public Cursor cursor;

    public EventStore(Context context, String[] urls) {
        if (urls != null) {
            // A null URL cannot be bound as an argument, so it is matched with IS NULL
            StringBuilder where = new StringBuilder();
            int count = 0;
            // This first pass counts the non-null URLs, so args has exactly one slot per ?
            // placeholder.
            for (String url : urls) {
                if (url != null) {
                    count++;
                }
            }
            String[] args = new String[count];
            // e.g. urls {"a", null, "b"} give "url = ? OR url IS NULL OR url = ?" with args {"a",
            // "b"}.
            count = 0;
            for (String url : urls) {
                if (where.length() > 0) {
                    where.append(" OR ");
                }
                if (url == null) {
                    where.append("url IS NULL");
                } else {
                    where.append("url = ?");
                    args[count++] = url;
                }
            }
            this.selection = where.toString();
            this.selectionArgs = args;
        }
    }

    // Stores the event and sets its id
    public synchronized void add(EventReader event) {
        // insert returns the new row id, or -1 on failure, narrowed to int. updateEvent later
        // finds the row by this id.
        event.id = (int) AnalyticsDatabase.instance.helper.getWritableDatabase().insert("analytics", null, event.toContentValues());
        AnalyticsLog.debug("a8.a", "Stored " + event.toString());
    }

    public synchronized void startReading() {
        // Any earlier cursor is closed first, so restarting does not leak it.
        stopReading();
        Cursor rows = AnalyticsDatabase.instance.helper.getReadableDatabase().query("analytics", null, selection, selectionArgs, null, null, "_id");
        // An empty result is closed at once and cursor stays null, so hasNext reports false.
        if (rows.moveToFirst()) {
            cursor = rows;
        } else {
            rows.close();
        }
    }

    public synchronized boolean hasNext() {
        return cursor != null;
    }

    public synchronized void stopReading() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    // Forgets the reading state, e.g. after the rows were deleted
    public synchronized void reset() {
        stopReading();
    }

    // Writes the event's retry count back to its row
    public synchronized void updateEvent(EventReader event) {
        ContentValues values = new ContentValues();
        values.put("retry_count", event.retryCount);
        // Only retry_count is written; the row's other columns keep their stored values.
        AnalyticsDatabase.instance.helper.getWritableDatabase().update("analytics", values, "_id = ?", new String[] {String.valueOf(event.id)});
    }
}
