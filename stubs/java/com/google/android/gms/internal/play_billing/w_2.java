// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): billing helpers.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.util.Log;

import v1.e;

public class w_2 {
    public static e e(Intent intent, String tag) {
        return new e(0, "");
    }

    public static void h(String tag, String message) {
        Log.w(tag, message);
    }
}
