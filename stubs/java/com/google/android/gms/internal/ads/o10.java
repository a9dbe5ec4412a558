// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package com.google.android.gms.internal.ads;

public class o10 extends Exception {
    public o10(Throwable cause) {
        super(cause);
    }
}
