// Stand-in for Play services' availability checker (not part of this project): answers what a test set (default 0, available).
package com.google.android.gms.common;

import android.content.Context;

public final class c_2 {
    public static final c_2 c = new c_2();

    // Test control: the answer of isGooglePlayServicesAvailable (0 = available)
    public static volatile int availability = 0;

    public int isGooglePlayServicesAvailable(Context context) {
        // Gives whatever a test set, where Play services checks whether the services on the device
        // are present and usable.
        return availability;
    }
}
