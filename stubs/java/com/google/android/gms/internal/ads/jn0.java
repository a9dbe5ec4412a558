// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package com.google.android.gms.internal.ads;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class jn0 {
    // No timeout is applied: the future itself is returned.
    public static yq0 p0(yq0 future, long timeout, TimeUnit unit, ScheduledExecutorService executor) {
        return future;
    }
}
