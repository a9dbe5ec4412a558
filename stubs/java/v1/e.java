// Stand-in for Google Play Billing (not part of this project): a billing result (response code and message).
package v1;

public final class e {
	// Response code: 0 OK, 1 cancelled, 7 already owned, 8 not owned, -1 disconnected, -3 timeout
	public final int a;
	public final String b;

	public e(int a, String b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public String toString() {
		return "BillingResult(" + a + ", " + b + ")";
	}
}
