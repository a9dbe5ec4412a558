/*
 * Creates the single table on first open and drops and recreates it on a version change, so every
 * stored event is lost on a schema upgrade. Version 1 is the only version, so onUpgrade runs only
 * once that number is raised.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The analytics events database: one table "analytics", one row per stored event
public final class AnalyticsDbHelper extends SQLiteOpenHelper {

    public AnalyticsDbHelper(Context context) {
        super(context, "GreeAnalyticsV2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // kind: 0 marketing event, 1 analytics event
        db.execSQL("CREATE TABLE analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER NOT NULL, url TEXT, data TEXT NOT NULL, timestamp INTEGER NOT NULL, retry_count INTEGER NOT NULL DEFAULT 0, session_id TEXT, session_info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every pending event row is discarded, along with its retry count and session data.
        db.execSQL("DROP TABLE IF EXISTS analytics");
        onCreate(db);
    }
}
