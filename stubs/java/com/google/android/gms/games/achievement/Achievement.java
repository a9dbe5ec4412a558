// Stand-in for a Play Games achievement (not part of this project): id, state (0 unlocked, 1 revealed, 2 hidden), steps.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int UNLOCKED = 0;
    public static final int REVEALED = 1;

    public final String id;
    public int state;
    public int steps;

    public Achievement(String id, int state, int steps) {
        this.id = id;
        this.state = state;
        this.steps = steps;
    }

    public int getState() {
        return state;
    }

    // Id
    public String c() {
        return id;
    }
}
