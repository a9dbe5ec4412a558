// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): the ads flag registry.
package com.google.android.gms.ads.internal.client;

public class zzba {
    private static final zzba s_instance = new zzba();

    public static zzba zzc() {
        return s_instance;
    }

    // Every flag reads as its own default value.
    public Object a(Object flag) {
        return flag;
    }
}
