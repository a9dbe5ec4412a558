// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a future callback.
package com.google.android.gms.internal.ads;

public interface hq0 {
    void zza(Throwable error);

    void zzb(Object result);
}
