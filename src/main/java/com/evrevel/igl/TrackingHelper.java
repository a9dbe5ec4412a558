/*
 * Keeps an upgrade flag set by isUpgrade; handleOpenURL returns true for any URL, and two-argument
 * sendEvent passes an empty metaParams string.
 */
package com.evrevel.igl;

public class TrackingHelper {
	
	static boolean upgrade = false;
	
	public static void isUpgrade(boolean b) {
		upgrade = b;
	}
	
	public static void reportAppOpen(){	}
	
	public static boolean handleOpenURL(String url){ return true; }
	
	public static void sendEvent(String event, String label, String metaParams){}
	
	public static void sendEvent(String event, String label) { sendEvent(event,label,""); }
}
