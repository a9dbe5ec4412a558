// Stand-in for Google Play Billing (not part of this project): the listener that receives the result of a consume.
package billing;

public interface ConsumeResponseListener {
	void handleBillingResult(v1.e result);
}
