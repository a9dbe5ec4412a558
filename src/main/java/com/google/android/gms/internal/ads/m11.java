package com.google.android.gms.internal.ads;

// Shared string joins for messages
public final class m11 {
    // before + n + after, e.g. h(7, "Could not convert ", " to State")
    public static String h(int n, String before, String after) {
        return before + n + after;
    }

    public static String j(String a, String b, String c) {
        return a + b + c;
    }

    public static String y(String a, String b, String c) {
        return a + b + c;
    }
}
