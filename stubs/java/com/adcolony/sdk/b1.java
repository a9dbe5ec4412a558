// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): a delayed menu runnable.
package com.adcolony.sdk;

public class b1 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;

    public b1(Object a, Object b, Object c, Object d, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
