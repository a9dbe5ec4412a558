/*
 * Calls b() on each element of the lifecycle's h, which must be a CopyOnWriteArrayList of c_2; its
 * snapshot iterator tolerates changes during the loop.
 */
package app.lifecycle.tasks;

import com.ironsource.lifecycle.c_2;
import com.ironsource.lifecycle.d_2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PauseNotifyTask implements Runnable {

    public d_2 lifecycle;

    @Override
    public final void run() {
        Iterator<c_2> it = ((CopyOnWriteArrayList<c_2>) this.lifecycle.h).iterator();
        while (it.hasNext()) {
            it.next().b();
        }
    }
}
