/*
 * A background daemon thread that syncs analytics events whenever the device has a network, then
 * sleeps on a shared static lock until the configured interval ends or a connectivity broadcast
 * wakes it. A kind-0 ReceiverDispatcher, registered for connectivity changes only while run is
 * active, either wakes the thread or stops the current upload. wakeUp, waitFor and the error
 * shutdown coordinate through that lock and the wakeRequested and waiting flags.
 */
package app.sync;

import app.wrapper.TaggedWrapper;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.google.android.gms.internal.ads.AnalyticsDatabase;

import analytics.AnalyticsConfig;

import netutil.NetworkUtil;

import logging.AnalyticsLog;

public final class NetworkMonitorThread extends Thread {

	public static NetworkMonitorThread instance;
	public static final Object lock = new Object();
	
    /**
     * Set by wakeUp and cleared either when an untimed wait consumes it or by the settle loop in
     * run, so a request made while the thread is busy is not lost.
     */
    public boolean wakeRequested;
    public Boolean running;
    public final boolean enabled;
    public boolean networkAvailable;
    /**
     * wakeUp notifies only while this is true; it starts true, and every untimed wait leaves it
     * true.
     */
    public boolean waiting;

    public final ReceiverDispatcher networkReceiver;
    public Context context;
    public final TaggedWrapper syncListener;
    public AnalyticsConfig config;
	
	public NetworkMonitorThread(Context context, TaggedWrapper syncListener) {
		this.wakeRequested = false;
        this.running = false;
        this.enabled = true;
        this.networkAvailable = false;
        this.waiting = true;
        this.networkReceiver = new ReceiverDispatcher(this, 0);
		// As a daemon thread, it never keeps the process alive by itself.
		this.setDaemon(true);
        this.context = context;
        this.syncListener = syncListener;
    }
	
    // Waits on the shared lock; a non-positive time waits until notified. A wake-up requested
    // while syncing skips the timed wait, so the new events go out now.
    public final void waitFor(final long time, final boolean waitingAfter) throws InterruptedException {
        synchronized (NetworkMonitorThread.lock) {
            if (time <= 0L) {
                // A wake-up that came before the wait is taken in place of waiting.
                if (this.wakeRequested)
                    this.wakeRequested = false;
                else
                    NetworkMonitorThread.lock.wait();
                this.waiting = true;
            }
            else {
                // Unlike the untimed branch, this branch leaves a pending wake-up set, and the
                // settle loop in run clears it.
                if (!this.wakeRequested)
                    NetworkMonitorThread.lock.wait(time);
                this.waiting = waitingAfter;
            }
        }
	}
	
    public final void wakeUp() {
        synchronized (NetworkMonitorThread.lock) {
            // The flag is set even when nothing is waiting, so the next waitFor sees it and skips
            // or shortens its wait.
            this.wakeRequested = true;
            if (this.waiting) {
                NetworkMonitorThread.lock.notify();
            }
        }
    }

    @Override
    public final void run() {
        this.running = Boolean.TRUE;
        int errors = 0;
		// The receiver is registered before the loop and unregistered after it, so broadcasts
		// reach this thread only while it runs.
		context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        while (this.running) {
            try {
                // Connectivity is polled only while it is believed to be down; once it becomes
                // true, it is not rechecked here.
                if (!this.networkAvailable) {
                    this.networkAvailable = NetworkUtil.isConnected(context);
                }
                if (this.enabled && this.networkAvailable) {
                    // Let pending connectivity wake-ups settle before syncing
                    while (this.wakeRequested) {
                        this.wakeRequested = false;
                        // Each wake-up that arrives during a sleep adds another 250 ms; for
                        // example, wake-ups at 0, 100 and 200 ms give passes at 0 and 250 ms and a
                        // sync at 500 ms.
                        Thread.sleep(250L);
                    }
					// config must be set before the first connected pass. Its syncFrequencyMillis
					// is the wait between syncs, and 0 or less waits until woken.
					syncListener.synchronizeEvents(context, config);
					// When networkAvailable is false after the sync, the thread skips the interval
					// wait and loops straight back to polling.
					if(this.networkAvailable) {
						this.waitFor(config.syncFrequencyMillis, true);
					}
				}
                else {
                    // While offline, the thread waits with no timeout until a connectivity
                    // broadcast calls wakeUp.
                    this.waitFor(0L, false);
                }
            }
			catch (Exception ex) {
				String msg = "Error running thread: " + ex.getMessage();
				AnalyticsLog.error(NetworkMonitorThread.class.getName(), msg, ex);
                // The error count is never reset after a success, so the third failure over the
                // thread's whole life stops it, not three failures in a row.
                if(++errors >= 3) {
                    if (AnalyticsLog.enabled) {
                        Log.e(NetworkMonitorThread.class.getName(), "Error running thread with " + 3 + " fatal error. RequestThread stoped!!!");
                    }
                    this.running = Boolean.FALSE;
                    synchronized (NetworkMonitorThread.lock) {
                        this.wakeRequested = false;
                        NetworkMonitorThread.lock.notify();
                    }
                }
            }
			catch (OutOfMemoryError err)
			{
				try {
					// An OutOfMemoryError does not count toward the limit; the thread calls delete
					// on the analytics database with no arguments and keeps looping.
					AnalyticsDatabase.instance.delete(null, null, null);
				}
				catch (Exception e) {
					AnalyticsLog.error("com.google.android.gms.internal.ads.AnalyticsDatabase", "Failed to delete all", e);
				}
			}
        }
		context.unregisterReceiver(networkReceiver);
    }	
}
