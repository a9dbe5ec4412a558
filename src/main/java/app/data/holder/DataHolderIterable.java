/*
 * Wraps a DataHolder so it can be iterated through t31 and closed either through Closeable, as in
 * try-with-resources, or through Releasable.
 */
package app.data.holder;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.ads.t31;

import java.io.Closeable;
import java.util.Iterator;

import common.Releasable;

public final class DataHolderIterable implements Iterable, Releasable, Closeable {
    public final DataHolder dataHolder;

    public DataHolderIterable(final DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    @Override
    public final void close() {
        release();
    }

    @Override
    public final Iterator iterator() {
        return new t31(this);
    }

    @Override
    public final void release() {
        // A null holder makes release a no-op; each later call closes the same holder again.
        if (dataHolder != null) {
            dataHolder.close();
        }
    }
}
