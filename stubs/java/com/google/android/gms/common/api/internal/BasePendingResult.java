// Stand-in for Play services' pending result (not part of this project): a latch, the result, a consumed flag.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;

public abstract class BasePendingResult {
    public final CountDownLatch h = new CountDownLatch(1);
    // Consumed
    public volatile boolean m = false;
    private volatile Object result;

    // Runs the call against the stand-in client (connected) and gives its result
    protected abstract Object execute(w_2 client);

    // The result a failed call gives
    protected abstract Object createFailedResult(Status status);

    // Sets the result once; later calls are ignored
    public final synchronized void setResult(Object result$) {
        // A second result is dropped silently, where Play services' BasePendingResult throws
        // IllegalStateException when a result is already set.
        if (h.getCount() == 0) {
            return;
        }
        result = result$;
        h.countDown();
    }

    // Fails the call unless it already has a result
    public final synchronized void V(Status status) {
        if (!X()) {
            setResult(createFailedResult(status));
        }
    }

    // Ready
    public final boolean X() {
        return h.getCount() == 0;
    }

    // Marks consumed and gives the result
    public final Object a0() {
        m = true;
        return result;
    }
}
