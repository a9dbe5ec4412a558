// Stand-in for Google Play Billing (not part of this project): one product of a product-details request.
package billing;

import com.google.android.gms.internal.ads.ic;

public final class ProductItem {
	public final String productId;
	public final String productType;

	public ProductItem(ic product) {
		this.productId = product.c;
		this.productType = product.d;
	}
}
