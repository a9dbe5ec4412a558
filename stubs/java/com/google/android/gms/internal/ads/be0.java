// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a byte reader.
package com.google.android.gms.internal.ads;

public class be0 {
    public int o() {
        return 0;
    }

    public void f(int count) {
    }

    public int h() {
        return 0;
    }

    public void a(byte[] buffer, int offset, int length) {
    }
}
