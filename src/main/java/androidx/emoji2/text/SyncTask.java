/*
 * Runs the task selected by code; only code 2 acts, waking the network monitor thread, and every
 * other code returns without doing anything.
 */
package androidx.emoji2.text;

import app.sync.NetworkMonitorThread;

/**
 * Code 2: the sync trigger. It wakes the network monitor thread, which then uploads the stored
 * events.
 */
public final class SyncTask implements Runnable {
    public final int code;

    public SyncTask(int code) {
        this.code = code;
    }

    @Override
    public final void run() {
        switch (code) {
            case 2: {
                // The static instance is null until a monitor thread has been published, and then
                // this run does nothing.
                NetworkMonitorThread thread = NetworkMonitorThread.instance;
                if (thread != null) {
                    thread.wakeUp();
                }
                break;
            }
            default:
                break;
        }
    }
}
