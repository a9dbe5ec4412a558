/*
 * Posted by ActivityLifecycleTracker on the first resume; calls a() on each element of h, a
 * CopyOnWriteArrayList whose snapshot iterator tolerates concurrent changes.
 */
package app.lifecycle.tasks;

import com.ironsource.lifecycle.c_2;
import com.ironsource.lifecycle.d_2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ResumeNotifyTask implements Runnable {

    public d_2 lifecycle;

    @Override
    public final void run() {
        Iterator<c_2> it = ((CopyOnWriteArrayList<c_2>) this.lifecycle.h).iterator();
        while (it.hasNext()) {
            it.next().a();
        }
    }
}
