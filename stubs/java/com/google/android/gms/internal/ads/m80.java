// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder and app.sync.ReceiverDispatcher (not part of this project): a runnable for a loader or ad view.
package com.google.android.gms.internal.ads;

public class m80 implements Runnable {
    public final Object target;
    public final int kind;

    public m80(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
