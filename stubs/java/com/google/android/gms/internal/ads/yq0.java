// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a listenable future.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public interface yq0 {
    void zzc(Runnable listener, Executor executor);
}
