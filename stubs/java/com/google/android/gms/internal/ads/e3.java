// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a stream reader keeping its section readers by id.
package com.google.android.gms.internal.ads;

import android.util.SparseArray;

public class e3 {
    public final SparseArray e = new SparseArray();
}
