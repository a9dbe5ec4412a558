// Stand-in for Google Play Billing (not part of this project): the task run when a purchases query times out.
package runnables;

import billing.BillingClientImpl;
import com.google.android.gms.internal.play_billing.x_2;

public final class TimeoutTask implements Runnable {
	public final v1.i_2 listener;

	public TimeoutTask(int code, BillingClientImpl client, v1.i_2 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.a(new v1.e(-3, "Timeout"), x_2.g);
	}
}
