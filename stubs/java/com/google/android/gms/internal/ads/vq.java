// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class vq {
    // Runs each task on the calling thread.
    public static final Executor f = Runnable::run;
}
