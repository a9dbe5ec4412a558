// Stand-in for Google Play Billing (not part of this project): one purchase, read from its JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
	// Original JSON, signature, parsed JSON
	public final String a;
	public final String b;
	public final JSONObject c;

	public Purchase(String a, String b) throws JSONException {
		this.a = a;
		this.b = b;
		this.c = new JSONObject(a);
	}

	// The order id, or null when there is none
	public String a() {
		String orderId = c.optString("orderId");
		return orderId.isEmpty() ? null : orderId;
	}

	// State: JSON purchaseState 0 gives 1 (purchased), 4 gives 2 (pending), anything else 0
	public int b() {
		switch (c.optInt("purchaseState", 1)) {
			case 0:
				return 1;
			case 4:
				return 2;
			default:
				return 0;
		}
	}

	// The product ids
	public List c() {
		List<String> ids = new ArrayList<String>();
		// Reads only productId and gives a one-item list even when it is missing, where Play
		// Billing also reads a productIds array and gives an empty list when neither is present.
		ids.add(c.optString("productId"));
		return ids;
	}
}
