// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): an ad adapter wrapper.
package com.google.android.gms.internal.ads;

import wrapper.ObjectHolder;

public class dh0 {
    public Adapter a;
    public boolean enabled;

    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    public static class Adapter {
        public void K() {
        }

        public void w0(ObjectHolder context) {
        }
    }
}
