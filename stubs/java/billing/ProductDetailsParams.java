// Stand-in for Google Play Billing (not part of this project): one product of a purchase flow, built from a MultiTypeHolder of type 23.
package billing;

import app.data.MultiTypeHolder;

public final class ProductDetailsParams {
	public final ProductDetails details;
	public final String offerToken;

	// extra holds the ProductDetails, payload the offer token (or null)
	public ProductDetailsParams(MultiTypeHolder holder) {
		this.details = (ProductDetails) holder.extra;
		this.offerToken = (String) holder.payload;
	}
}
