package jp.talveren.core.memory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Periodically logs memory usage
 */
public class MemoryLogger {

    //-------------------------
    //  CONSTANTS
    //-------------------------
    public static final String TAG = "MemoryLogger";

    //-------------------------
    //  MEMBERS
    //-------------------------
    private final String      mLogPath;
    private final MemoryUtils mMemUtils;
    private PrintWriter         mLogFile    = null;
    private String              mTag;
    private int                 mUpdateDelay;
    private volatile Handler    mHandler;
    private Thread              mThread;

    /**
     * With no path, logMemoryUsage only passes the message to onMemoryLog and never opens a file.
     */
    public MemoryLogger() {
        mLogPath = null;
        mMemUtils = new MemoryUtils();
    }

    /**
     * Inits the path we will use to log memory stats, falling back to /sdcard/memtrace.txt
     */
    @SuppressLint("SdCardPath")
    public MemoryLogger(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the fixed path
        // is used instead.
        File cache = context.getExternalFilesDir(null);
        if (cache != null) {
            mLogPath = cache.getAbsolutePath() + "/memtrace.txt";
        }
        else {
            mLogPath = "/sdcard/memtrace.txt";
        }
        mMemUtils = new MemoryUtils();
        Log.v(TAG, "Logging memory usage to " + mLogPath);
    }

    /**
     * Starts a repeating memory log
     *
     * @param updateDelay
     *            of the log in milliseconds
     * @param tag
     *            used to filter the log
     */
    public synchronized void  start(int updateDelay, String tag) {
        // Each call posts another self-rescheduling runnable; the background thread is created
        // only while mThread is null.
        mUpdateDelay = updateDelay;
        mTag = tag;
        if (mThread == null) {
            mThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    // Looper.prepare must run before new Handler() so the handler binds to this
                    // thread, and the runnable then runs here, not on the caller's thread.
                    // Looper.loop blocks until stop quits it.
                    Looper.prepare();
                    mHandler = new Handler();
                    Looper.loop();
                }
            });
            mThread.start();
        }

        // Make sure we wait for mHandler to initialize before calling postDelayed
        boolean runnable_posted = false;
        // The caller blocks, polling every 200 ms, until the background thread has set mHandler
        // and the post succeeded. Interrupts are swallowed, so the wait continues.
        while (mHandler == null || !runnable_posted) {
            if (mHandler != null) {
                runnable_posted = mHandler.postDelayed(mUpdateTimersRunnable, mUpdateDelay);
            }
            try {
                Thread.sleep(200);
            }
            catch (InterruptedException ignored) {}
        }
    }

    /**
     * Call only after start; mHandler is null before that. Clearing mThread lets the next start
     * create a new thread.
     */
    public synchronized void stop() {
        mHandler.removeCallbacks(mUpdateTimersRunnable);
        mHandler.getLooper().quit();
        mThread = null;
        // The next log after a restart opens the file again.
        if (mLogFile != null) {
            mLogFile.close();
            mLogFile = null;
        }
    }

    /**
     * Logs how much memory is being used
     *
     * @param tag
     *            string to include in memory log
     */
    public synchronized void logMemoryUsage(String tag) {
        // The hook runs before the file write, so it also runs when there is no log path.
        String message = mMemUtils.toString();
        onMemoryLog(tag, message);
        String logPath = mLogPath;
        try {
            if (logPath != null) {
                File logFile = new File(mLogPath);
                // The writer is opened once in append mode and kept open. If opening throws, it
                // stays null and the next call retries.
                if (mLogFile == null) {
                    mLogFile = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
                }

                // A null tag leaves the line as the bare message.
                if (tag != null) {
                    mLogFile.println(message + " " + tag);
                }
                else {
                    mLogFile.println(message);
                }

                // Each line is flushed so it reaches the file while the writer stays open.
                mLogFile.flush();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return mMemUtils.toString();
    }

    /**
     * Empty hook for subclasses; it runs on whatever thread calls logMemoryUsage, which is the
     * background thread for timed logs.
     */
    public void onMemoryLog(String tag, String message) {

    }

    /**
     * This re-posts itself after each log, so the period is mUpdateDelay plus the time spent
     * logging. It repeats until stop removes it.
     */
    private final Runnable mUpdateTimersRunnable = new Runnable() {
        @Override
        public void run() {
            // hint to the GC that we might want a round of collection
            System.gc();
            System.gc();
            System.gc();

            logMemoryUsage(mTag);
            mHandler.postDelayed(mUpdateTimersRunnable, mUpdateDelay);
        }
    };
}
