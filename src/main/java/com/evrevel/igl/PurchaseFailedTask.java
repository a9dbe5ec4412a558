/*
 * Carries a purchase failure code so iglIAPManager.purchaseProductFailed runs with it on whichever
 * thread executes this Runnable.
 */
package com.evrevel.igl;

public final class PurchaseFailedTask implements Runnable {
	public final int failureCode;
	
	public PurchaseFailedTask(final int failureCode) {
		this.failureCode = failureCode;
	}
	
	@Override
	public final void run() {
		iglIAPManager.purchaseProductFailed(failureCode);
	}
}
