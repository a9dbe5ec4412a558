// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): the ads logger.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class pq {
    public static void zze(String message) {
        Log.e("Ads", message);
    }

    public static void zzh(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void zzi(String message) {
        Log.w("Ads", message);
    }
}
