// Stand-in for Play services' data holder (not part of this project): the rows of a loaded buffer and close().
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public final class DataHolder {
    public final List<Object> rows;
    public volatile boolean closed = false;

    public DataHolder(List<?> rows) {
        this.rows = new ArrayList<>(rows);
    }

    public void close() {
        // Only sets the flag, where the Play services DataHolder also frees the cursor windows it
        // holds.
        closed = true;
    }
}
