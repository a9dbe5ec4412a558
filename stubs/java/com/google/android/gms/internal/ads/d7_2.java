// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package com.google.android.gms.internal.ads;

public class d7_2 {
    public int calls;

    public void c() {
        calls++;
    }
}
