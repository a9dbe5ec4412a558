// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper and app.bridge.AppUtils (not part of this project): the ads library logger.
package androidx.activity.result;

import android.util.Log;

public class c_2 {
    public static void A(boolean flag, String message, int level, int kind) {
        Log.e("Ads", message);
    }

    public void log(boolean flag, String message, int level, int kind) {
        A(flag, message, level, kind);
    }
}
