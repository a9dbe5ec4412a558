// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package com.google.android.gms.internal.ads;

public class va1 {
    public final e3 reader;
    public final int pid;

    public va1(e3 reader, int pid) {
        this.reader = reader;
        this.pid = pid;
    }
}
