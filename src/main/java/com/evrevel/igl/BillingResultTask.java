/*
 * Runnable that carries a billing result to iglIAPManager on whichever thread runs it and reports
 * result.a as either a purchase failure or a consume failure.
 */
package com.evrevel.igl;

public final class BillingResultTask implements Runnable {
	// Variables
	public final int mode;
	public final v1.e result;

	//******************************************************************
	public BillingResultTask(final v1.e result, final int mode) {
		this.mode = mode;
		this.result = result;
	}

	//******************************************************************
	@Override
	public void run() {
		// Modes 0 and 1 both call purchaseProductFailed; any other mode, such as the 2 posted by
		// PurchaseFlowListener, calls consumeProductFailed.
		switch (mode) {
			case 0:
				iglIAPManager.purchaseProductFailed(result.a);
				break;
			case 1:
				iglIAPManager.purchaseProductFailed(result.a);
				break;
			default:
				iglIAPManager.consumeProductFailed(result.a);
				break;
		}
    }
}
