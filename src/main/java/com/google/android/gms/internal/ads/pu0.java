package com.google.android.gms.internal.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

// The analytics events database, shared by every event store; Analytics.init sets f
public final class pu0 {

    public static pu0 f;

    // The open helper
    public final k90 d;

    public pu0(Context context) {
        this.d = new k90(context);
    }

    /**
     * Deletes the row with this id; with no id, the rows matching where and args (all rows when
     * where is null). Returns the number deleted.
     */
    public final int d(String id, String where, String[] args) {
        SQLiteDatabase db = this.d.getWritableDatabase();
        if (id != null) {
            return db.delete("analytics", "_id = ?", new String[] {id});
        }
        return db.delete("analytics", where, args);
    }
}
