// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): the interstitial show call.
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface p10 {
    void c(boolean enabled, Context context, yy listener) throws o10;
}
