/*
 * Passes two lifecycle callbacks to the session, stamping each with the current time before the
 * session reacts.
 */
package app.lifecycle;

import com.ironsource.lifecycle.c_2;

public final class SessionLifecycleListener implements c_2 {

	public com.ironsource.lifecycle.a.a_2 session;

	@Override
	public final void a() {
		session.c.c(System.currentTimeMillis());
		session.c(session.c.b());
	}

	@Override
	public final void b() {
		session.c.b(System.currentTimeMillis());
		session.b();
	}
}
