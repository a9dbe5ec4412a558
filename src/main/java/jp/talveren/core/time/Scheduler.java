package jp.talveren.core.time;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each start creates a one-thread executor; the command and any posts run on that thread.
 */
public class Scheduler {
    private ScheduledThreadPoolExecutor scheduledExecutor;
    private Runnable command;
    private boolean isRunning;

    /**
     * Run the command immediately
     */
    public void post() {
        post(0);
    }

    /**
     * @param delay
     *            in seconds before running the command
     */
    public void post(int delay) {
        // Before start, nothing is scheduled. After stop, the executor stays set but is shut down,
        // and schedule then throws RejectedExecutionException.
        if (scheduledExecutor != null && command != null) {
            scheduledExecutor.schedule(command, delay, TimeUnit.SECONDS);
        }
    }

    /**
     * Schedule command to be run immediately every interval seconds
     *
     * @param interval
     *            in seconds, between executions of command
     * @param command
     *            to schedule
     */
    public void start(int interval, Runnable command) {
        start(interval, 0, command);
    }

    /**
     * Schedule command to be run after an initial delay of delay seconds, then every interval seconds
     *
     * @param interval
     *            in seconds, between executions of command
     * @param delay
     *            in seconds before first execution of command
     * @param command
     *            to schedule
     */
    public synchronized void start(int interval, int delay, Runnable command) {
        // While running, further starts are ignored, including their interval and command.
        if (!isRunning) {
            isRunning = true;
            this.command = command;
            scheduledExecutor = new ScheduledThreadPoolExecutor(1);
            // The interval counts from the end of one run to the start of the next; it must be
            // above 0. If a run throws, later runs are suppressed.
            scheduledExecutor.scheduleWithFixedDelay(command, delay, interval, TimeUnit.SECONDS);
        }
    }

    public synchronized void stop() {
        if (isRunning && scheduledExecutor != null) {
            isRunning = false;
            // This interrupts a run in progress and drops queued ones. A later start builds a new
            // executor.
            scheduledExecutor.shutdownNow();
        }
    }

}
