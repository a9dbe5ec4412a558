// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package com.google.android.gms.internal.ads;

public class h8_2 {
    public int lastCode;

    public void c(int code) {
        lastCode = code;
    }
}
