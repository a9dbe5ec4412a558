// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): an ad loader.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ScheduledExecutorService;

public class n80 {
    public yq0 c;
    public boolean d;
    public ScheduledExecutorService i;
    public zzbsv k;

    public void c() {
    }
}
