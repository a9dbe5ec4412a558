// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a pending ad-load task.
package com.google.android.gms.internal.ads;

public class vv {
    public Object g;
    public og0 h;
    public Builder i;
    public zg0 j;

    // Builds the reported result.
    public static class Builder {
        public Object b(Object request, og0 info, boolean flag, String id, String result, Object extra) {
            return null;
        }
    }
}
