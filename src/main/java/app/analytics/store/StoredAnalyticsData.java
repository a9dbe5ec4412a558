/*
 * Keeps one JSON record as text under a single key in a named private preferences file. persist
 * serializes the whole record and commits it, and restore parses the stored text back into the
 * record. load(Context) is restore without its result, and put forwards to putValue.
 */
package app.analytics.store;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsData;
import app.prefs.PreferenceEditor;
import app.prefs.PreferenceStore;
import logging.AnalyticsLog;

/**
 * A JSON record kept as text under key in the preferences file preferencesName.
 */
public class StoredAnalyticsData extends AnalyticsData {
    public final String preferencesName;
    public final String key;

    public StoredAnalyticsData(String preferencesName, String key) {
        this.preferencesName = preferencesName;
        this.key = key;
    }

    /**
     * Loads the stored record over the current values. False when nothing is stored or the text
     * is not JSON.
     */
    public boolean restore(Context context) {
        // A missing key yields null, the same as a file that was never written.
        String text = new PreferenceStore(context, preferencesName).preferences.getString(key, null);
        if (text == null) {
            return false;
        }
        try {
            // The parse happens before load, so text that is not JSON leaves the current values
            // untouched.
            load(new JSONObject(text));
            return true;
        } catch (JSONException e) {
            AnalyticsLog.error("z7.c", "Failed to restore " + key, e);
            return false;
        }
    }

    public void load(Context context) {
        // The result is discarded, so a missing or unreadable record leaves the current values as
        // they were.
        restore(context);
    }

    public void persist(Context context) {
        AnalyticsLog.verbose("z7.c", "saving info :" + ((JSONObject) data).toString());
        PreferenceEditor editor = new PreferenceStore(context, preferencesName).editor;
        // The whole record replaces the previous text under the key, and flush commits it
        // synchronously.
        editor.delegate.putString(key, ((JSONObject) data).toString());
        editor.flush();
    }

    /**
     * Takes the value first and the key second, which is the reverse of the usual map order.
     */
    public void put(Object value, String key) {
        putValue(value, key);
    }
}
