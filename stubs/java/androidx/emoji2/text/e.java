// Stand-in for Google Play Billing (not part of this project): the billing client builder (billing, not emoji).
package androidx.emoji2.text;

import android.content.Context;

public final class e {
	public final Context context;
	public purchases.PendingPurchasesConfig a;
	public billing.PurchasesUpdatedListener c;

	public e(Context context) {
		this.context = context;
	}

	// Whether the extended client is wanted: never
	public boolean a() {
		return false;
	}
}
