// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a bit reader over a byte array.
package com.google.android.gms.internal.ads;

public class l_2 {
    public byte[] a;
    public int limit;
    public int position;

    public l_2(byte[] a, int limit) {
        this.a = a;
        this.limit = limit;
    }

    public void q(int position) {
        this.position = position;
    }

    public int f(int bits) {
        position += bits;
        return 0;
    }

    public void s(int bits) {
        position += bits;
    }
}
