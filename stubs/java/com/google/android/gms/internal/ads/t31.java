// Stand-in for Play services' data-buffer iterator (not part of this project; the shrinker put it under this
// package): walks the rows of a DataHolderIterable's holder.
package com.google.android.gms.internal.ads;

import app.data.holder.DataHolderIterable;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class t31 implements Iterator {
    private final List<Object> rows;
    private int index = 0;

    public t31(DataHolderIterable buffer) {
        rows = buffer.dataHolder != null ? buffer.dataHolder.rows : null;
    }

    @Override
    public boolean hasNext() {
        return rows != null && index < rows.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException("No more rows: " + index);
        }
        return rows.get(index++);
    }
}
