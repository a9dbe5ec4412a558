// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package handlers;

import android.os.Handler;
import android.os.Looper;

public class Handlers {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
