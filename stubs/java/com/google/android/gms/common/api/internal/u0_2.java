// Stand-in for an outside type named only by the unused stray class json.JsonDates: a per-thread date format (not part of this project).
package com.google.android.gms.common.api.internal;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class u0_2 extends ThreadLocal<Object> {

    public final int kind;

    public u0_2(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    }
}
