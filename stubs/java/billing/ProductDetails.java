// Stand-in for Google Play Billing (not part of this project): the details of one product.
package billing;

public final class ProductDetails {
	// The one-time offer: formatted price, price in micros, currency code, offer token
	public static final class Offer {
		public final String a;
		public final long b;
		public final String c;
		public final String offerToken;

		public Offer(String a, long b, String c, String offerToken) {
			this.a = a;
			this.b = b;
			this.c = c;
			this.offerToken = offerToken;
		}
	}

	// Product id, title, description
	public final String c;
	public final String e;
	public final String f;
	private final Offer offer;

	public ProductDetails(String c, String e, String f, Offer offer) {
		this.c = c;
		this.e = e;
		this.f = f;
		this.offer = offer;
	}

	public Offer a() {
		return offer;
	}

	public Offer getOfferDetails() {
		return offer;
	}

	// Never null: "" when there is no offer token
	public String getOfferToken() {
		return offer == null || offer.offerToken == null ? "" : offer.offerToken;
	}
}
