// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a section reader.
package com.google.android.gms.internal.ads;

public class d3_2 {
    public final va1 reader;

    public d3_2(va1 reader) {
        this.reader = reader;
    }
}
