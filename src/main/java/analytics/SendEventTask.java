/*
 * Applies one parameter map on the Analytics single-thread executor, with the work chosen by
 * taskType: 0 records it as an event, 1 merges it into the stored common info and persists it, and
 * any other value merges it into the session info and saves it. Tasks queued after init run after
 * its setup, because the executor has one thread.
 */
package analytics;

import android.content.Context;

import java.util.HashMap;

import app.analytics.AnalyticsData;
import app.analytics.SessionTracker;
import app.analytics.store.StoredAnalyticsData;
import logging.AnalyticsLog;

public final class SendEventTask implements Runnable {
    public final HashMap params;
    public final Context context;
    public final Analytics owner;
    public final int taskType;

    public SendEventTask(Analytics analytics, Context context, HashMap params, int taskType) {
        this.taskType = taskType;
        this.owner = analytics;
        this.context = context;
        this.params = params;
    }

    /**
     * This constructor always makes an event task.
     */
    public SendEventTask(Analytics analytics, HashMap params, Context context) {
        this.taskType = 0;
        this.owner = analytics;
        this.params = params;
        this.context = context;
    }

    public final void run() {
        switch (this.taskType) {
            case 0:
                AnalyticsLog.debug(Analytics.TAG, "send " + this.params.toString());
                Analytics analytics = this.owner;
                // An event that arrives before setup is done is parked in preInitEvents, which the
                // session start task replays and clears.
                if (analytics.initialized && analytics.commonInfo != null && analytics.marketingInfo != null) {
                    Analytics.sendEvent(analytics, this.context, this.params);
                    return;
                } else {
                    AnalyticsLog.warn(Analytics.TAG, "Initialization is not done, delaying that event");
                    analytics.preInitEvents.add(this.params);
                    return;
                }
            case 1:
                AnalyticsData analyticsData = this.owner.commonInfo;
                // Without common or session info, the parameters are dropped silently.
                if (analyticsData != null) {
                    ((StoredAnalyticsData) analyticsData.data).putAll(this.params);
                    ((StoredAnalyticsData) analyticsData.data).persist(this.context);
                    return;
                }
                return;
            default:
                SessionTracker session = this.owner.eventSender;
                if (session != null) {
                    session.sessionInfo.putAll(this.params);
                    session.save(this.context);
                    return;
                }
                return;
        }
    }
}
