// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package com.google.android.gms.internal.ads;

public class qd0 {
    public int networkType;

    public static void i(qd0 target, int networkType) {
        target.networkType = networkType;
    }
}
