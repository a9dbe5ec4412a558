// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a section payload reader.
package com.google.android.gms.internal.ads;

public interface c3_2 {
    void a(gf0 timestampAdjuster, fc1 output, g3_2 idGenerator);

    void b(be0 data);
}
