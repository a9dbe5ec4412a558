// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): ads utilities.
package com.adcolony.sdk;

import android.content.Context;
import android.content.Intent;

public class c4_2 {
    public static void i(Intent intent, boolean flag) {
    }

    public static String d() {
        return "";
    }

    public static Context y() {
        return null;
    }

    public static int u(Context context) {
        return 0;
    }

    public static int b(g2_2 container) {
        return 0;
    }

    public static int k(g2_2 container) {
        return 0;
    }
}
