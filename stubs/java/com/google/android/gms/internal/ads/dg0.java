// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder and app.sync.ReceiverDispatcher (not part of this project): the SDK level.
package com.google.android.gms.internal.ads;

import android.os.Build;

public class dg0 {
    public static final int a = Build.VERSION.SDK_INT;
}
