/*
 * Runnable that, when the lifecycle's d counter is 0, sets e_3, posts ListenerScanTask to the
 * mediation background thread and sets g to e.d; it calls lc.c() in every case.
 */
package app.lifecycle.tasks;

import com.ironsource.environment.thread.IronSourceThreadManager;
import com.ironsource.lifecycle.d_2;
import com.ironsource.lifecycle.e;

public final class ActivityStopTask implements Runnable {

    public d_2 lifecycle;

    @Override
    public final void run() {
        d_2 lc = this.lifecycle;
        if (lc.d == 0) {
            lc.e_3 = true;
            ListenerScanTask scanTask = new ListenerScanTask();
            scanTask.lifecycle = lc;
            IronSourceThreadManager.INSTANCE.postMediationBackgroundTask(scanTask);
            lc.g = e.d;
        }
        lc.c();
    }
}
