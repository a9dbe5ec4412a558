// Stand-in for Google Play Billing (not part of this project): the product-details request.
package request;

import com.google.android.gms.internal.play_billing.s_2;

public final class ProductsRequest {
	// The ProductItem list
	public s_2 productList;
}
