// Stand-in for Play services' connection result (not part of this project): an error code and an optional resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    public static final ConnectionResult g = new ConnectionResult(0, null);

    public final int code;
    public final PendingIntent e;

    public ConnectionResult(int code, PendingIntent resolution) {
        this.code = code;
        this.e = resolution;
    }

    // Has a resolution to start
    public boolean I() {
        return code != 0 && e != null;
    }

    // Success
    public boolean J() {
        return code == 0;
    }
}
