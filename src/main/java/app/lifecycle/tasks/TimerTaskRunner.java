/*
 * TimerTask that, each time its Timer fires, calls run() on the owner's d field on the Timer's
 * thread.
 */
package app.lifecycle.tasks;

import com.ironsource.lifecycle.f_2;

import java.util.TimerTask;

public final class TimerTaskRunner extends TimerTask {

    public final f_2 owner;

    public TimerTaskRunner(f_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.d.run();
    }
}
