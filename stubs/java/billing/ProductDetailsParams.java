// Stand-in for Google Play Billing (not part of this project): one product of a purchase flow, built from a MultiTypeHolder of type 23.
package billing;

import app.data.MultiTypeHolder;

public final class ProductDetailsParams {
	public final ProductDetails details;

	// extra holds the ProductDetails (payload, the offer token, is not needed by the stand-in)
	public ProductDetailsParams(MultiTypeHolder holder) {
		this.details = (ProductDetails) holder.extra;
	}
}
