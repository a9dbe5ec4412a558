// Stand-in for a Play services call status (not part of this project): a status code.
package com.google.android.gms.common.api;

public final class Status {
    public static final Status SUCCESS = new Status(0);
    public static final Status SIGN_IN_REQUIRED = new Status(4);
    public static final Status h = new Status(14);

    public final int code;

    public Status(int code) {
        this.code = code;
    }
}
