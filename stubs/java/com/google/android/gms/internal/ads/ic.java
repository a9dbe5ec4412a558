// Stand-in for Google Play Billing (not part of this project): the builder of one product of a product-details request.
package com.google.android.gms.internal.ads;

public final class ic {
	// Product id and product type
	public String c;
	public String d;
}
