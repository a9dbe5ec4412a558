// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package com.google.android.gms.internal.ads;

import android.os.Handler;

public class x51 {
    public Handler b;
}
