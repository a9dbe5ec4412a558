// Stand-in for Google Play Billing (not part of this project): the listener of the connection state.
package billing;

public interface BillingClientStateListener {
	void b(v1.e result);

	void onBillingServiceDisconnected();
}
