/*
 * Manages one shared billing client connection and reports each outcome to native code through the
 * static native methods at the end. StartIInAppBillingService must run first: it builds the static
 * client and stores the activity that purchaseProduct later dereferences. Each request first calls
 * checkBillingReadyAndReconnectIfNeeded, which may start a reconnect but never waits for it, so a
 * not-ready client fails the call at once. Product lookups, consumes and the purchase flow
 * complete asynchronously through listener objects. Product details are read from skuDetailsMap
 * under the map's own lock, and background checks run on at most one thread of each kind at a
 * time.
 */
package com.evrevel.igl;

import android.text.TextUtils;

import com.adcolony.sdk.u2_2;
import com.google.android.gms.internal.ads.ic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import billing.BillingClient;
import billing.BillingClientImpl;
import billing.BillingClientStateListener;
import billing.ExtendedBillingClientImpl;
import billing.ProductDetails;
import billing.ProductDetailsParams;
import billing.ProductItem;
import app.data.MultiTypeHolder;
import flow.UpdateParams;
import purchases.PendingPurchasesConfig;
import request.ProductsRequest;
import app.wrapper.TaggedWrapper;

public class iglIAPManager {
	private static final String TAG = "iglIAPManager";
	
	/**
	 * Shared by every method; null until StartIInAppBillingService runs, then replaced with a new
	 * client on each later start.
	 */
	static BillingClient billingClient;
	/**
	 * Set to true just before a purchase flow is launched; nothing in this class resets it.
	 */
	static boolean googlePurchaseFlowActive;
	/**
	 * An unstarted placeholder, so isAlive() returns false on the first query and a real thread
	 * gets created.
	 */
	private static Thread nativeQueryOutOfAppPurchasesThread = new Thread();
	
	/**
	 * One listener instance is reused for the first connection and for every reconnect attempt.
	 */
	private static BillingClientStateListener billingClientStateListener = new BillingAndOfferwallListener();
	public static iglActivity s_activity = null;
	/**
	 * Keyed by product id and guarded by synchronizing on the map itself; purchaseProduct expects
	 * an entry for the id it is given.
	 */
	final static Map<String, ProductDetails> skuDetailsMap = new HashMap<String, ProductDetails>();
	
	/**
	 * Passed to the native failure callbacks when no ready client exists.
	 */
	public final static int ERROR_NO_BILLING_SERVICE = 9;
	public static void StartIInAppBillingService(iglActivity activity){
		// Any previous connection is ended first, so at most one client connection is owned here
		// at a time.
		if (billingClient != null){
			billingClient.endConnection();
			billingClient = null;
		}

		if (billingClient == null) {
			s_activity = activity;
			androidx.emoji2.text.e builder = new androidx.emoji2.text.e(activity);
			builder.c = new BillingAndOfferwallListener();
			builder.a = new PendingPurchasesConfig();
			// Each required builder field is validated, and a missing one throws
			// IllegalArgumentException before any client is created.
			if (activity == null) {
				throw new IllegalArgumentException("Please provide a valid Context.");
			}
			if (builder.c == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			if (builder.a == null) {
				throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
			}
			builder.a.getClass();

			if (builder.c != null) {
				// builder.a() chooses between the extended and the plain client implementation.
				if (builder.a()) {
					billingClient = new ExtendedBillingClientImpl((PendingPurchasesConfig) builder.a, activity, (BillingAndOfferwallListener) builder.c, builder);
				} else {
					billingClient = new BillingClientImpl((PendingPurchasesConfig) builder.a, activity, (BillingAndOfferwallListener) builder.c, builder);
				}
			} else {
				if (builder.a()) {
					billingClient = new ExtendedBillingClientImpl((PendingPurchasesConfig) builder.a, activity, builder);
				} else {
					billingClient = new BillingClientImpl((PendingPurchasesConfig) builder.a, activity, builder);
				}
			}

			// Connecting is asynchronous; readiness is only known later through isReady().
			billingClient.startConnection(billingClientStateListener);
		}
	}
	
	public static void StopIInAppBillingService(){
		if (billingClient != null){
			// The reference is kept, so later calls go through the readiness check rather than the
			// null path.
			billingClient.endConnection();
		}
	}
	
	private static final int CONNECTION_TRY_TIMEOUT = 10;
	/**
	 * Returns true only for an existing, ready client; otherwise it returns false at once, and
	 * callers report failure instead of waiting.
	 */
	public static boolean checkBillingReadyAndReconnectIfNeeded(){
		if (billingClient == null){
			return false;
		}
		if (!((BillingClientImpl)billingClient).isReady()){
			int connectionState;
			{
				final BillingClientImpl client = (BillingClientImpl)billingClient;
				// The state field is read under the client's lock so the value is consistent with
				// concurrent updates.
				synchronized (client.lock) {
					connectionState = client.connectionState;
				}
			}
	
			// A reconnect starts if either the locked read or getConnectionState() gives 0 or 3;
			// any other state leaves the current attempt alone.
			if (0 == connectionState || 3 == billingClient.getConnectionState() ){
				billingClient.startConnection(billingClientStateListener);
			}
			return false;
		} else {
			return true;
		}		
	}
	
	public static boolean hasBillingService(){
		// Same readiness test as above, but it never starts a reconnect.
		return billingClient != null && ((BillingClientImpl)billingClient).isReady();
	}
	
	/**
	 * The method is synchronized so two callers cannot both see a dead thread and start two
	 * queries.
	 */
	public static synchronized void nativeQueryOutOfAppPurchases(){
		//already checking.
		if(nativeQueryOutOfAppPurchasesThread.isAlive())
			return;
		else {
			nativeQueryOutOfAppPurchasesThread = new Thread(new IglDispatchRunnable(26));
			nativeQueryOutOfAppPurchasesThread.start();
		}	
	}
	
	private Thread pendingPurchaseInfoCheckerThread = new Thread();

	/**
	 * A not-ready client reports ERROR_NO_BILLING_SERVICE (9) to native code without throwing; a
	 * null token is checked only after readiness passes.
	 */
	public void consumeProduct(String purchaseToken){
		if(!checkBillingReadyAndReconnectIfNeeded()){
			consumeProductFailed(ERROR_NO_BILLING_SERVICE);
			return;
		}

		if (purchaseToken == null) {
			throw new IllegalArgumentException("Purchase token must be set");
		}
		com.adcolony.sdk.l_2 consumeParams = new com.adcolony.sdk.l_2();
		consumeParams.c = purchaseToken;
		// The listener keeps the token so the async result can be reported against it.
		billingClient.consumeAsync(consumeParams, new PurchaseFlowListener(purchaseToken));
	}
	

	public void purchaseProduct(String productId){
		// prevent native splash in case it is present.
		s_activity.m_blockSplashScreen = true;
		
		if(!checkBillingReadyAndReconnectIfNeeded()){
			// The failure path is dispatched to the GL thread rather than called directly on this
			// thread.
			IglDispatchRunnable r = new IglDispatchRunnable(27);
			s_activity.runOnGLThread(r);
			return;
		}
		googlePurchaseFlowActive = true;

		ProductDetails productDetailsData;
		synchronized (skuDetailsMap) {
			productDetailsData = skuDetailsMap.get(productId);
		}
		List<ProductDetailsParams> productDetailsList = new ArrayList<>();
		MultiTypeHolder param = new MultiTypeHolder('\0', 23);

		param.extra = productDetailsData;
		// The offer token is copied into the params only when the product has offer details and a
		// non-null token.
		if(productDetailsData.getOfferDetails() != null) {
			productDetailsData.getOfferDetails().getClass();
			String offerToken = productDetailsData.getOfferDetails().offerToken;
			if (offerToken != null) {
				param.payload = (offerToken);
			}
		}
		if (param.extra == null) {
			throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
		}
		productDetailsList.add(new ProductDetailsParams(param));

		// Exactly one entry is built, so the empty check and the null loop below always pass for
		// it.
		List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>(productDetailsList);
		boolean empty = productDetailsParamsList.isEmpty();

		if (empty) {
			throw new IllegalArgumentException("Details of the products must be provided.");
		} else {
			Iterator iterator = productDetailsParamsList.iterator();

			while (iterator.hasNext())
			{
				ProductDetailsParams productDetailsParams = (ProductDetailsParams)iterator.next();
				if (productDetailsParams == null) {
					throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
				}
			}

			u2_2 flowParams = new u2_2();
			// Only the first entry decides whether the flow is marked as having an offer token.
			boolean hasOfferToken = !empty && !((ProductDetailsParams)productDetailsParamsList.get(0)).details.getOfferToken().isEmpty();

			boolean noOldPurchaseInfo = TextUtils.isEmpty(null) && TextUtils.isEmpty(null);
			boolean noExternalTransactionId = TextUtils.isEmpty(null);
			if (!noOldPurchaseInfo && !noExternalTransactionId) {
				throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
			} else {
				flowParams.a = hasOfferToken;
				flowParams.b = new UpdateParams(18);
				flowParams.d = new ArrayList();
				flowParams.c = com.google.android.gms.internal.play_billing.s_2.k(productDetailsParamsList);

				// The flow itself is launched on the UI thread; its result arrives through the
				// purchase listener.
				s_activity.runOnUiThread(new GameEventTask(flowParams,5));
			}
		}
	}
	
	/**
	 * Every id is tagged as type "inapp", so the single-type check below always finds exactly one
	 * type.
	 */
	public void requestProducts(String prod_ids[]){
		if(!checkBillingReadyAndReconnectIfNeeded()){
			requestProductsFailed(ERROR_NO_BILLING_SERVICE);
			return;
		}
		List<ProductItem> productList = new ArrayList<>();
		for (int i = 0; i < prod_ids.length; i++) {
			ic product = new ic();
			// The null check comes after assignment; a null id throws before any request is sent.
			String id = product.c = prod_ids[i];
			product.d = "inapp";

			// Validate product ID.
			if (id == null) {
				throw new IllegalArgumentException("Product id must be provided.");
			}

			productList.add(new ProductItem(product));
		}

		TaggedWrapper param = new TaggedWrapper(27,false);

		// Validate the format of the products list.
		if (productList.isEmpty()) {
			throw new IllegalArgumentException("Product list cannot be empty.");
		} else {
			HashSet<String> productIds = new HashSet<>();
			Iterator itr = productList.iterator();

			while (itr.hasNext()) {
				ProductItem products = (ProductItem) itr.next();
				// For example, ids ["a","b"] give two items whose set of types is {"inapp"}, so
				// the size is 1 and the list is accepted.
				if (!"play_pass_subs".equals(products.productType)) {
					productIds.add(products.productType);
				}
			}

			if (productIds.size() > 1) {
				throw new IllegalArgumentException("All products should be of the same product type.");
			} else {
				param.value = (com.google.android.gms.internal.play_billing.s_2.k(productList));
			}
		}

		if(param.value ==null) {
			throw new IllegalArgumentException("Product list must be set to a non empty list.");
		} else {
			ProductsRequest queryParams = new ProductsRequest();
			queryParams.productList = (com.google.android.gms.internal.play_billing.s_2) param.value;
			// Product details return asynchronously to a fresh listener, not to the shared
			// connection listener.
			billingClient.queryProductDetailsAsync(queryParams, new BillingAndOfferwallListener());
		}
	}
	
	public void scheduleCheckPendingPurchaseInfoWhenConnectedAndNotBusy(){
		// Unlike the out-of-app query, this guard is per instance and not synchronized.
		if(pendingPurchaseInfoCheckerThread.isAlive())
			return;
		else {
			pendingPurchaseInfoCheckerThread = new Thread(new GameEventTask(this, 4));
			pendingPurchaseInfoCheckerThread.start();
		}
	}

	/**
	 * Implemented in native code; the Java side calls these to deliver each result.
	 */
	native static void purchaseProductSucceeded(String orderId, String originalJson, long purchaseTime, String signature, String productId, String purchaseToken);
	native static void purchaseProductFailed(int responseCode);
	native static void purchaseProductPended();
	
	native static void consumeProductSucceeded(String purchaseToken);
	native static void consumeProductFailed(int responseCode);
	
	native static void claimUnconsume(String orderId, String originalJson, long purchaseTime, String signature, String productId, String purchaseToken);
	native static void checkPendingPurchaseInfo();
	 
	native static void requestProductsRecived(String productIds[], String title[], String description[], String price[], String priceCurrencyCode[], String priceAmountMicros[]);
	native static void requestProductsFailed(int responseCode);
	 
	
	native static void onNativeQueryOutOfAppPurchasesFinished();
}
