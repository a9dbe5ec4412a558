// Stand-in for Google Play Billing (not part of this project): the consume parameters (billing, not ads).
package com.adcolony.sdk;

public final class l_2 {
	// The purchase token to consume
	public String c;
}
