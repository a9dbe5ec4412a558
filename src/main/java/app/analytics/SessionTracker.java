/*
 * Holds the current session id, its start time and its info record, and saves all three to one
 * preferences file. save writes the id and start time with one commit, then persists the info
 * record, which commits on its own.
 */
package app.analytics;

import android.content.Context;

import analytics.AnalyticsConfig;
import app.analytics.store.StoredAnalyticsData;
import app.prefs.PreferenceEditor;
import app.prefs.PreferenceStore;

/**
 * The current session: its id, start time and info. SessionTask reads the id and start time back
 * from the "GreeAnalyticsSession" preferences.
 */
public final class SessionTracker {
    public String sessionId;
    public long sessionStartTime;
    public StoredAnalyticsData sessionInfo;
    public final AnalyticsConfig config;

    public SessionTracker(AnalyticsConfig config) {
        this.config = config;
        // The info record lives as JSON text under its own key in the same file as the id and
        // start time.
        this.sessionInfo = new StoredAnalyticsData("GreeAnalyticsSession", "sessionInfo");
    }

    // Writes the id, the start time and the session info, under the class lock
    public void save(Context context) {
        synchronized (SessionTracker.class) {
            PreferenceEditor editor = new PreferenceStore(context, "GreeAnalyticsSession").editor;
            editor.delegate.putString("sessionId", sessionId);
            editor.putLong("sessionStartTime", sessionStartTime);
            // The lock only orders callers that also synchronize on SessionTracker.class; the id
            // and time are committed before the info, so another reader can briefly see the new id
            // with the old info.
            editor.flush();
            sessionInfo.persist(context);
        }
    }
}
