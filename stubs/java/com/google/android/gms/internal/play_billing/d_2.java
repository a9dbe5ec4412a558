// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): a binder proxy (remote d, interface token e).
package com.google.android.gms.internal.play_billing;

import android.os.IBinder;

public class d_2 {
    public IBinder d;
    public String e;
}
