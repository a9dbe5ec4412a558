// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): a client connection state, changed under lock n.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.locks.ReentrantLock;

public class k_2 {
    public final ReentrantLock n = new ReentrantLock();
    public Bundle j;
    public ConnectionResult k;
    public ConnectionResult l;
    public boolean m;
    public Callbacks f;

    public interface Callbacks {
        void m(int cause);
    }

    // Acts on the current results; nothing to do here.
    public static void k(k_2 state) {
    }

    public static void j(k_2 state, int cause) {
    }
}
