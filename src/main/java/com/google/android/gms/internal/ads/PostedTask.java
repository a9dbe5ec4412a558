/*
 * Runs one deferred action chosen by code. With code 16 it walks two parallel arrays and runs one
 * AchievementTask per id and step pair; with any other code it passes second to the callback held
 * in first. The constructor used must match the code, since run() casts first and second back to
 * the types that constructor stored.
 */
package com.google.android.gms.internal.ads;

import com.evrevel.igl.AchievementTask;

import callback.ResultCallback;

/**
 * code selects the action: 16 sets the progress of several achievements, 18 hands a value to a
 * callback.
 */
public final class PostedTask implements Runnable {
    public final int code;
    public final Object first;
    public final Object second;

    public PostedTask(int code, String[] achievementIds, int[] steps) {
        this.code = code;
        this.first = achievementIds;
        this.second = steps;
    }

    public PostedTask(int code, ResultCallback callback, Object value) {
        this.code = code;
        this.first = callback;
        this.second = value;
    }

    @Override
    public void run() {
        switch (code) {
            case 16: {
                // Same order in both arrays: ids[i] gets steps[i]
                String[] ids = (String[]) first;
                int[] steps = (int[]) second;
                // The loop is bounded by ids.length, so steps needs at least as many entries or
                // steps[i] throws ArrayIndexOutOfBoundsException.
                for (int i = 0; i < ids.length; i++) {
                    new AchievementTask(ids[i], steps[i], 1).run();
                }
                return;
            }
            // Every code other than 16, not only 18, takes this branch and casts first to
            // ResultCallback.
            default: {
                // Success: the value goes to the callback on this thread
                ((ResultCallback) first).onResult(second);
            }
        }
    }
}
