// Stand-in for Google Play Billing (not part of this project): the extended client variant (never chosen here, the builder says no).
package billing;

import android.content.Context;

public class ExtendedBillingClientImpl extends BillingClientImpl {
	public ExtendedBillingClientImpl(purchases.PendingPurchasesConfig config, Context context, PurchasesUpdatedListener listener, androidx.emoji2.text.e builder) {
		super(config, context, listener, builder);
	}

	public ExtendedBillingClientImpl(purchases.PendingPurchasesConfig config, Context context, androidx.emoji2.text.e builder) {
		super(config, context, builder);
	}
}
