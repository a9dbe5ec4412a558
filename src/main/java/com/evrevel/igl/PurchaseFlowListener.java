/*
 * Billing listener tied to an owner object. An empty purchase update may start a pending purchase
 * check, and a consume result posts either a GameEventTask or a consume failure to the GL thread.
 */
package com.evrevel.igl;

import java.util.List;

public final class PurchaseFlowListener implements v1.i_2, billing.ConsumeResponseListener {
	// Variables
	public final Object owner;

	// Constructors
	//******************************************************************
	public PurchaseFlowListener(final Object owner) {
		this.owner = owner;
	}

	//******************************************************************
	@Override
	public void a(v1.e billingResult, List purchases) {
		// Acts only on null or empty lists. owner must be a GameEventTask whose payload is an
		// iglIAPManager, or the casts throw; the flag check runs while that payload is locked.
		if (purchases == null || purchases.isEmpty()) {
			synchronized ((iglIAPManager) ((GameEventTask) owner).payload) {
				if (!iglIAPManager.googlePurchaseFlowActive) iglIAPManager.checkPendingPurchaseInfo();
			}
		}
	}

	//******************************************************************
	public void handleBillingResult(final v1.e billingResult) {
		// Code 0 posts GameEventTask mode 6 with this listener as its argument; any other code
		// posts BillingResultTask mode 2, which leads to consumeProductFailed.
		if (billingResult.a == 0)
			iglIAPManager.s_activity.runOnGLThread(new GameEventTask(this, 6));
		else iglIAPManager.s_activity.runOnGLThread(new BillingResultTask(billingResult, 2));
	}
	
}
