// Stand-in for the Google Mobile Ads SDK entry point (not part of this project): records each initialization.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    // Records (read by tests)
    public static volatile int initializeCount = 0;

    public static void initialize(Context context) {
        // Only counts the call, where the Mobile Ads SDK starts initializing the ads SDK.
        initializeCount++;
    }

    // Clears the records
    public static void reset() {
        initializeCount = 0;
    }
}
