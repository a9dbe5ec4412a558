/*
 * Keeps one AnalyticsDbHelper and asks it for the writable database on every call;
 * SQLiteOpenHelper keeps the database open after the first call, so repeated deletes reuse one
 * connection.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

// The analytics events database, shared by every event store; Analytics.init sets instance
public final class AnalyticsDatabase {

    /**
     * Null until set from outside, so callers must run after Analytics.init.
     */
    public static AnalyticsDatabase instance;

    public final AnalyticsDbHelper helper;

    public AnalyticsDatabase(Context context) {
        this.helper = new AnalyticsDbHelper(context);
    }

    /**
     * Deletes the row with this id; with no id, the rows matching where and args (all rows when
     * where is null). Returns the number deleted.
     */
    public final int delete(String id, String where, String[] args) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (id != null) {
            // The id is bound as an argument instead of being pasted into the clause; where and
            // args are then ignored.
            return db.delete("analytics", "_id = ?", new String[] {id});
        }
        return db.delete("analytics", where, args);
    }
}
