// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): ads flags, each holding its default value.
package com.google.android.gms.internal.ads;

public class cc {
    public static final Object s0 = 0;
    public static final Object V8 = 0L;
}
