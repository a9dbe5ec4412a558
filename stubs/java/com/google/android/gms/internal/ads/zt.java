// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): padding values.
package com.google.android.gms.internal.ads;

public class zt {
    public int a;
    public int b;
    public int c;
}
