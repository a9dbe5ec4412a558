/*
 * When the timer fires, makes three calls on the held session in a fixed order, the last being
 * session.b.run().
 */
package app.lifecycle;

import java.util.TimerTask;

public final class SessionTimerTask extends TimerTask {

	public final com.ironsource.lifecycle.a.a_2 session;

	public SessionTimerTask(com.ironsource.lifecycle.a.a_2 session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.a.b(session.f);
		session.c.c();
		session.b.run();
	}
}
