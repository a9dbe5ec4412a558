// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package logging;

import android.util.Log;

public class AppLog {
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
