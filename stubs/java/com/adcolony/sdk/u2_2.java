// Stand-in for Google Play Billing (not part of this project): the purchase-flow parameters (billing, not ads).
package com.adcolony.sdk;

import java.util.List;

public final class u2_2 {
	// Offer token present, update parameters, the ProductDetailsParams list, extra list
	public boolean a;
	public flow.UpdateParams b;
	public List c;
	public List d;
}
