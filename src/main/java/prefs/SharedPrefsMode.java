/*
 * Process-wide mutable field with no synchronization; any class can read or set it.
 */
package prefs;

// Mode for the shared preferences getFunzioUuid opens; -1 means not chosen yet
public final class SharedPrefsMode {
    public static int mode = -1;
}
