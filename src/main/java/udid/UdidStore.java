/*
 * Names where the device id is kept and writes it to the preferences. The two file paths are built
 * once, when the class loads, from the external storage directory.
 */
package udid;

import android.content.SharedPreferences;
import android.os.Environment;

// Where the device id is kept: two id files on external storage and the "udidOld" preference
public final class UdidStore {
    // Full paths, as IoUtil.readFile expects
    public static final String PRIMARY_FILE_NAME = Environment.getExternalStorageDirectory() + "/.udid/udid.txt";
    public static final String FALLBACK_FILE_NAME = Environment.getExternalStorageDirectory() + "/.udid/uuid.txt";

    // Keeps the id under the key getFunzioUuid reads first
    public static void store(SharedPreferences preferences, String id) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit()
                .putString("udidOld", id)
                .apply();
    }
}
