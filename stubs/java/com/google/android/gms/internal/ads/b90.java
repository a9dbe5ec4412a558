// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package com.google.android.gms.internal.ads;

public class b90 {
    public final int kind;
    public final zh0 target;
    public final Throwable error;

    public b90(int kind, zh0 target, Throwable error) {
        this.kind = kind;
        this.target = target;
        this.error = error;
    }
}
