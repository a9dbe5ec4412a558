// Stand-in for the Google Play services advertising-id client (not part of this project): answers a fixed id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
	/** The id every lookup answers. */
	public static final String ID = "00000000-0000-0000-0000-000000000000";

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		// Always answers the fixed ID at once and never throws, where Play services looks the id
		// up on the device and throws when it cannot.
		return new Info(ID);
	}

	public static class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
