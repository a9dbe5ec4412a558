// Stand-in for Google Play services (not part of this project): thrown when the services need an update.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	public GooglePlayServicesRepairableException(String message) {
		// Takes only a message, where the Play services exception also carries an error code and a
		// repair intent.
		super(message);
	}
}
