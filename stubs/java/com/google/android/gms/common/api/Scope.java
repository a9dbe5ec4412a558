// Stand-in for a Play services OAuth scope (not part of this project): compared by name.
package com.google.android.gms.common.api;

public final class Scope {
    public final String name;

    public Scope(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && ((Scope) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
