// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a codec configuration.
package com.google.android.gms.internal.ads;

public class y71 {
    public CodecInfo a;
    public Object b;
    public Object d;

    public static class CodecInfo {
        public String a;
    }
}
