// Stand-in for Google Play Billing (not part of this project): the listener that receives the result of a purchase flow.
package billing;

import java.util.List;

public interface PurchasesUpdatedListener {
	void handlePurchases(v1.e result, List purchases);
}
