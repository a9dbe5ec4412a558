// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package com.google.android.gms.internal.ads;

public class ac0 {
    public final vj callback;
    public final int kind;

    public ac0(vj callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }
}
