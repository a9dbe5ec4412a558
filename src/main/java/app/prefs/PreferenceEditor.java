/*
 * Wraps one preferences editor. putLong and remove forward to it, and string values are written
 * through the public delegate. Nothing is stored until flush commits.
 */
package app.prefs;

import android.content.SharedPreferences;

/**
 * Changes are written when flush is called.
 */
public final class PreferenceEditor {
    /**
     * Exposed so callers can use editor methods that have no wrapper here, such as putString.
     */
    public final SharedPreferences.Editor delegate;

    public PreferenceEditor(SharedPreferences.Editor delegate) {
        this.delegate = delegate;
    }

    public void putLong(String key, long value) {
        delegate.putLong(key, value);
    }

    public void remove(String key) {
        delegate.remove(key);
    }

    // Writes synchronously, so a read right after sees the change
    public void flush() {
        delegate.commit();
    }
}
