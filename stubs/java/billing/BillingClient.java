// Stand-in for Google Play Billing (not part of this project): the billing client.
package billing;

import android.app.Activity;

public abstract class BillingClient {
	public abstract void startConnection(BillingClientStateListener listener);

	public abstract void endConnection();

	public abstract int getConnectionState();

	public abstract boolean isReady();

	public abstract void consumeAsync(com.adcolony.sdk.l_2 params, ConsumeResponseListener listener);

	public abstract void queryProductDetailsAsync(request.ProductsRequest request, ProductDetailsResponseListener listener);

	public abstract v1.e launchPurchaseFlow(Activity activity, com.adcolony.sdk.u2_2 params);
}
