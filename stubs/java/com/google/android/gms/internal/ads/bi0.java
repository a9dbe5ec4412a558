// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package com.google.android.gms.internal.ads;

public class bi0 {
    public final zh0 target;
    public final int kind;

    public bi0(zh0 target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
