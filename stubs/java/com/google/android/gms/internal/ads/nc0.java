// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package com.google.android.gms.internal.ads;

import android.telephony.TelephonyCallback;

public class nc0 extends TelephonyCallback {
    public final qd0 owner;

    public nc0(qd0 owner) {
        this.owner = owner;
    }
}
