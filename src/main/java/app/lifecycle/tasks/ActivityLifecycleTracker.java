/*
 * Feeds activity resume and pause callbacks into the shared lifecycle object, incrementing its c
 * and d counters and, on the first event of each kind, posting listener tasks to the mediation
 * background thread and updating g. lifecycle must be set before either callback arrives.
 */
package app.lifecycle.tasks;

import android.app.Activity;

import com.ironsource.environment.thread.IronSourceThreadManager;
import com.ironsource.lifecycle.d_2;
import com.ironsource.lifecycle.e;

public final class ActivityLifecycleTracker implements ActivityLifecycleListener {

    public d_2 lifecycle;

    @Override
    public final void onActivityResumed(Activity activity) {
        d_2 lc = lifecycle;

        int count = lc.c + 1;
        lc.c = count;
        // Only the first resume, and only while f is set, posts ResumeNotifyTask; clearing f stops
        // later resumes from posting it again.
        if (count == 1 && lc.f) {
            ResumeNotifyTask notifyTask = new ResumeNotifyTask();
            notifyTask.lifecycle = lc;
            IronSourceThreadManager.INSTANCE.postMediationBackgroundTask(notifyTask);
            lc.f = false;
            lc.g = e.b;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        d_2 lc = lifecycle;
        int count = lc.d + 1;
        lc.d = count;
        // On the first pause, a set e_3 posts ListenerSkipTask instead of removing the pending UI
        // task i.
        if (count == 1) {
            if (lc.e_3) {
                ListenerSkipTask skipTask = new ListenerSkipTask();
                skipTask.lifecycle = lc;
                IronSourceThreadManager.INSTANCE.postMediationBackgroundTask(skipTask);
                lc.e_3 = false;
                lc.g = e.c;
                return;
            }
            IronSourceThreadManager.INSTANCE.removeUiThreadTask(lc.i);
        }
    }
}
