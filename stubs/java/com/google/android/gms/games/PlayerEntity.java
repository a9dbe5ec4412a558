// Stand-in for a Play Games player (not part of this project): id and display name.
package com.google.android.gms.games;

public final class PlayerEntity {
    public final String d;
    public final String e;

    public PlayerEntity(String id, String name) {
        d = id;
        e = name;
    }
}
