// Stand-in for Play Games' achievements calls (not part of this project): a store the calls change while the
// client is connected, and tests seed and read.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import app.data.holder.DataHolderIterable;

import com.google.android.gms.common.api.internal.w_2;
import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Achievements {
    public static final String ACTION_SHOW = "com.google.android.gms.games.achievement.SHOW";

    // The store: id -> achievement (tests read it; lock on it)
    public static final Map<String, Achievement> store = new LinkedHashMap<>();

    // Test controls
    public static void put(String id, int state, int steps) {
        synchronized (store) {
            store.put(id, new Achievement(id, state, steps));
        }
    }

    public static Achievement get(String id) {
        synchronized (store) {
            return store.get(id);
        }
    }

    public static void clear() {
        synchronized (store) {
            store.clear();
        }
    }

    // A listed id, or a new revealed one
    private static Achievement entry(String id) {
        Achievement achievement = store.get(id);
        if (achievement == null) {
            achievement = new Achievement(id, Achievement.REVEALED, 0);
            store.put(id, achievement);
        }
        return achievement;
    }

    public void unlock(w_2 client, String id) {
        if (!client.g()) {
            return;
        }
        synchronized (store) {
            entry(id).state = Achievement.UNLOCKED;
        }
    }

    public void increment(w_2 client, String id, int steps) {
        if (!client.g()) {
            return;
        }
        synchronized (store) {
            // Steps add without any limit and the state never changes here, where Play Games caps
            // an incremental achievement at its total steps and unlocks it once that total is
            // reached.
            entry(id).steps += steps;
        }
    }

    // The store keeps the larger count
    public void setSteps(w_2 client, String id, int steps) {
        if (!client.g()) {
            return;
        }
        synchronized (store) {
            Achievement achievement = entry(id);
            // Like increment, reaching a total never unlocks the achievement here, where Play
            // Games unlocks it when the steps reach its total.
            achievement.steps = Math.max(achievement.steps, steps);
        }
    }

    // A copy of the store (empty when not connected)
    public AchievementsLoadResult load(w_2 client) {
        List<Achievement> rows = new ArrayList<>();
        if (client.g()) {
            synchronized (store) {
                for (Achievement achievement : store.values()) {
                    rows.add(new Achievement(achievement.id, achievement.state, achievement.steps));
                }
            }
        }
        return new AchievementsLoadResult(new DataHolderIterable(new DataHolder(rows)));
    }

    // The achievements screen
    public Intent achievementsIntent(w_2 client) {
        return new Intent(ACTION_SHOW);
    }
}
