// Stand-in for Google Play Billing (not part of this project): the product-details result.
package r1;

import java.util.List;

public final class e {
	// The ProductDetails found for the request
	public final List d;

	public e(List d) {
		this.d = d;
	}
}
