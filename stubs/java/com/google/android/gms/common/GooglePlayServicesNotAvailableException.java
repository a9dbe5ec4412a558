// Stand-in for Google Play services (not part of this project): thrown when the services are missing.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(String message) {
		// Takes a message, where the Play services exception is built from an error code.
		super(message);
	}
}
