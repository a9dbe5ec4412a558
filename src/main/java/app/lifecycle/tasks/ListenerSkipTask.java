/*
 * Runnable, posted by ActivityLifecycleTracker on a first pause while e_3 is set, that walks each
 * element of h.
 */
package app.lifecycle.tasks;

import com.ironsource.lifecycle.d_2;

import java.util.Iterator;

public final class ListenerSkipTask implements Runnable {

    public d_2 lifecycle;

    @Override
    public final void run() {
        Iterator<?> it = this.lifecycle.h.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }
}
