// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package logging;

import android.util.Log;

public class LogHelper {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
