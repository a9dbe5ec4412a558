/*
 * Opens a private preferences file by name and creates one editor on it; callers build a new store
 * for each read or write.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private preferences file with an editor on it.
 */
public final class PreferenceStore {
    public final SharedPreferences preferences;
    public final PreferenceEditor editor;

    public PreferenceStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The editor is made at construction, so each store instance gives its own batch of
        // changes.
        this.editor = new PreferenceEditor(this.preferences.edit());
    }
}
