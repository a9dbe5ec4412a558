/*
 * Receives billing and offerwall callbacks and turns them into iglIAPManager calls. Purchase query
 * results (a) are claimed through claimUnconsume, and onNativeQueryOutOfAppPurchasesFinished is
 * always called afterwards. Purchase flow results (handlePurchases) go to
 * purchaseProductSucceeded, or failure and pending tasks are posted to the GL thread. Product
 * detail results fill iglIAPManager.skuDetailsMap and are reported as parallel arrays. A response
 * code of 0 in billingResult.a counts as success throughout, and most offerwall callbacks do
 * nothing.
 */
package com.evrevel.igl;

import com.android.billingclient.api.Purchase;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BillingAndOfferwallListener implements billing.BillingClientStateListener, v1.i_2, billing.PurchasesUpdatedListener, billing.ProductDetailsResponseListener,
                                             OfferwallListener {
	// Constructors

	//******************************************************************
	public BillingAndOfferwallListener() { }

	//******************************************************************
	@Override
	public void b(final v1.e result) { }

	// Offerwall Callbacks
	//******************************************************************
	@Override
	public void onOfferwallAvailable(final boolean isAvailable) { }

	//******************************************************************
	@Override
	public void onOfferwallOpened() { }

	//******************************************************************
	@Override
	public void onOfferwallShowFailed(IronSourceError ironSourceError) {
		iglHelper.nativeDismissConnectingPopup();
		// The error message is read but not reported
		ironSourceError.getErrorMessage();
		// The connecting popup is dismissed before the no-offer popup is shown, so only the
		// no-offer popup stays up.
		iglHelper.nativeShowNoOfferPopup();
	}

	//******************************************************************
	@Override
	public boolean onOfferwallAdCredited(final int credits, final int totalCredits,
											final boolean totalCreditsFlag) {
		// The credit counts are ignored, and the method always returns true.
		return true;
	}

	//******************************************************************
	@Override
	public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
		// The error message is read but not reported
		ironSourceError.getErrorMessage();
	}

	//******************************************************************
	@Override
	public void onOfferwallClosed() { }

	//******************************************************************
	@Override
	public void onBillingServiceDisconnected() { }

	//******************************************************************
	@Override
	public void a(v1.e billingResult, List purchases) {
		// Only code 0 processes the list; on any other code the loop is skipped, but the finish
		// call at the end still runs.
		if (billingResult.a == 0) {
			for (final Purchase purchase : (List<Purchase>)purchases) {
				// Only purchases whose b() is 1 are claimed; any other state is skipped here.
				if (1 == purchase.b()) {
					String orderId = "";
					// A null a() leaves orderId empty, which triggers the fallback id below.
					if (purchase.a() != null) orderId = purchase.a();

					// Only the first product id from c() is used, so a purchase holding several
					// products reports just that one.
					final String productId = (String) purchase.c().get(0);
                    final JSONObject jsonObject = purchase.c;
                    final long timestamp = jsonObject.optLong("purchaseTime");
					// Prefers the "token" field and falls back to "purchaseToken"; with neither
					// present the result is an empty string.
					final String purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                    // Example: productId "gems" with purchaseTime 1500 gives orderId "gems,1500";
                    // a missing purchaseTime becomes 0 from optLong, giving "gems,0".
                    if (orderId.equals("")) orderId = productId + "," + timestamp;
					iglIAPManager.claimUnconsume(productId, orderId, timestamp, purchaseToken,
								purchase.b, purchase.a);
				}
			}
		}
		// Runs after every callback, whatever the code or list, so the manager always learns that
		// the query has ended.
		iglIAPManager.onNativeQueryOutOfAppPurchasesFinished();
	}

	//******************************************************************
	public void handlePurchases(final v1.e billingResult, final List purchases) {
		// A non-zero code skips the loop and posts a BillingResultTask in mode 1.
		if (billingResult.a == 0) {
			// Block the splash screen while the purchases are handled
			iglIAPManager.s_activity.m_blockSplashScreen = true;
			// valid means at least one purchase was accepted; failure means a state-0 purchase or
			// a package mismatch; pending means a state-2 purchase. The last two matter only when
			// nothing was accepted.
			boolean valid = false;
			boolean failure = false;
			boolean pending = false;
			for (final Purchase purchase : (List<Purchase>)purchases) {
				if (1 == purchase.b()) {
					String orderId = "";
					if (purchase.a() != null) orderId = purchase.a();

					final JSONObject jsonObject = purchase.c;
					final String packageName = jsonObject.optString("packageName");
					final String productId = (String) purchase.c().get(0);
					final long timestamp = jsonObject.optLong("purchaseTime");
					final String purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
					// A purchase whose packageName differs from this app's package is counted as a
					// failure and is never reported as a success.
					if (!packageName.equals(iglIAPManager.s_activity.getPackageName())) {
						failure = true;
						continue;
					}
					valid = true;
                    if (orderId.equals("")) orderId = productId + "," + timestamp;
					iglIAPManager.purchaseProductSucceeded(productId, orderId, timestamp, purchaseToken,
								purchase.b, purchase.a);
				}
				else if (2 == purchase.b()) pending = true;
				else if (purchase.b() == 0) failure = true;
			}
			// Any accepted purchase suppresses both reports. Failure outranks pending, so a list
			// with one state-0 and one state-2 purchase posts BillingResultTask mode 0, not
			// dispatch 25.
			if (!valid) {
				if (failure) iglIAPManager.s_activity.runOnGLThread(new BillingResultTask(billingResult, 0));
				else if (pending) iglIAPManager.s_activity.runOnGLThread(new IglDispatchRunnable(25));
			}
		}
		else iglIAPManager.s_activity.runOnGLThread(new BillingResultTask(billingResult, 1));
		// Cleared on every path, including non-zero codes; PurchaseFlowListener reads this flag
		// before it calls checkPendingPurchaseInfo.
		iglIAPManager.googlePurchaseFlowActive = false;
	}
	
	//******************************************************************
	public void handleProductDetails(final v1.e billingResult,
												final r1.e productDetailsResult) {
		// A non-zero code reports only the code through requestProductsFailed and leaves
		// skuDetailsMap untouched.
		if (billingResult.a == 0) {
			// Each product adds exactly one entry to each of the six lists, so index i describes
			// the same product in every array passed on.
			final List<String> productIdsArray = new ArrayList<String>();
			final List<String> productPricesArray = new ArrayList<String>();
			final List<String> productTitlesArray = new ArrayList<String>();
			final List<String> productDescriptionsArray = new ArrayList<String>();
			final List<String> productPriceMicroArray = new ArrayList<String>();
			final List<String> productIsoArray = new ArrayList<String>();

			for (final billing.ProductDetails productDetails : (List<billing.ProductDetails>)(AbstractCollection<?>)productDetailsResult.d) {
				// Each put is done under the map's lock and keyed by product id c, so a repeated
				// id replaces the earlier details.
				synchronized (iglIAPManager.skuDetailsMap) {
					iglIAPManager.skuDetailsMap.put(productDetails.c, productDetails);
				}

                productIdsArray.add(productDetails.c);
				productPricesArray.add(productDetails.a().a);
				productTitlesArray.add(productDetails.e);
				productDescriptionsArray.add(productDetails.f);
				// The micro price b is turned into a string so that every array passed on holds
				// strings.
				productPriceMicroArray.add(String.valueOf(productDetails.a().b));
				productIsoArray.add(productDetails.a().c);
			}

			final String productIds[] = new String[productIdsArray.size()];
			productIdsArray.toArray(productIds);

			final String productTitles[] = new String[productTitlesArray.size()];
			productTitlesArray.toArray(productTitles);

			final String productDescriptions[] = new String[productDescriptionsArray.size()];
			productDescriptionsArray.toArray(productDescriptions);

			final String productPrices[] = new String[productPricesArray.size()];
			productPricesArray.toArray(productPrices);

			final String productPricesMicro[] = new String[productPriceMicroArray.size()];
			productPriceMicroArray.toArray(productPricesMicro);

			final String productIso[] = new String[productIsoArray.size()];
			productIsoArray.toArray(productIso);

			// The arguments go in a different order from the arrays built above: ids, titles,
			// descriptions, prices, micro prices, then ISO codes.
			iglIAPManager.requestProductsRecived(productIds, productTitles, productDescriptions,
							productPrices, productPricesMicro, productIso);
		}
		else iglIAPManager.requestProductsFailed(billingResult.a);
	}
	
}
