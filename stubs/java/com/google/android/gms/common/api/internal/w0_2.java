// Stand-in for Play services' per-API callback holder (not part of this project).
package com.google.android.gms.common.api.internal;

public final class w0_2 {
    public final o2.e api;
    public final boolean optional;

    public w0_2(o2.e api, boolean optional) {
        this.api = api;
        this.optional = optional;
    }
}
