/*
 * Builds message strings by plain concatenation, so an int is written in decimal and a null String
 * as "null".
 */
package com.google.android.gms.internal.ads;

// Shared string joins for messages
public final class Strings {
    // before + n + after, e.g. between(7, "Could not convert ", " to State")
    public static String between(int n, String before, String after) {
        return before + n + after;
    }

    /**
     * Joins the three strings in order, e.g. concat("a", "b", "c") gives "abc".
     */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
