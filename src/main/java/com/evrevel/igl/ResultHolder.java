/*
 * Mutable holder for a status code, a retry count and a message, all kept in public fields.
 */
package com.evrevel.igl;

public final class ResultHolder {
	// Variables
	public int statusCode;
	public int retryCount;
	public String message;

	public ResultHolder() { }

}
