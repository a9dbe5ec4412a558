// Stand-in for Google Play Billing (not part of this project): the query of owned purchases, run on the client's executor.
package sdk;

import billing.BillingClientImpl;

import java.util.concurrent.Callable;

public final class PurchasesQuery implements Callable<Object> {
	public final BillingClientImpl client;
	public final v1.i_2 listener;
	public final String type;

	public PurchasesQuery(BillingClientImpl client, v1.i_2 listener, String type) {
		this.client = client;
		this.listener = listener;
		this.type = type;
	}

	@Override
	public Object call() {
		client.queryPurchases(listener, type);
		return null;
	}
}
