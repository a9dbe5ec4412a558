// Stand-in for Google Play Billing (not part of this project): the billing client and its store. Every purchase answers "not paid" unless a test's own call sets otherwise.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.internal.play_billing.x_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClientImpl extends BillingClient {
	// Results a test can set for the next purchase (setNextPurchaseResult)
	public static final int NOT_PAID = 0;
	public static final int BOUGHT = 1;
	public static final int PENDING = 2;

	// The store, shared by all clients; only a test's own calls change it. Lock order: s_store, then a client's lock.
	private static final Object s_store = new Object();
	private static boolean s_serviceAvailable = true;
	private static final Map<String, ProductDetails> s_catalog = new LinkedHashMap<String, ProductDetails>();
	private static final List<Purchase> s_owned = new ArrayList<Purchase>();
	private static int s_nextPurchase = NOT_PAID;
	private static Integer s_nextResponseCode = null;
	private static int s_purchaseCount = 0;
	private static String s_packageName = "";
	private static final List<String> s_launched = new ArrayList<String>();
	private static boolean s_lastLaunchOnMainThread = false;
	private static final List<BillingClientImpl> s_connected = new ArrayList<BillingClientImpl>();

	// 0 disconnected, 1 connecting, 2 connected, 3 closed
	public final Object lock = new Object();
	public int connectionState = 0;

	private final Context context;
	private final PurchasesUpdatedListener purchasesListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService executor;
	private BillingClientStateListener stateListener;

	public BillingClientImpl(purchases.PendingPurchasesConfig config, Context context, PurchasesUpdatedListener listener, androidx.emoji2.text.e builder) {
		this.context = context;
		this.purchasesListener = listener;
		synchronized (s_store) {
			s_packageName = context.getPackageName();
		}
	}

	public BillingClientImpl(purchases.PendingPurchasesConfig config, Context context, androidx.emoji2.text.e builder) {
		this(config, context, null, builder);
	}

	// ---- test controls (tests only; nothing in the game calls these) ----

	// Takes the service away (live connections drop to state 0 and their listeners hear of it) or gives it back.
	// Giving it back connects nothing: the next readiness check of the game reconnects.
	public static void setServiceAvailable(boolean available) {
		List<BillingClientImpl> dropped = new ArrayList<BillingClientImpl>();
		synchronized (s_store) {
			s_serviceAvailable = available;
			if (!available) {
				dropped.addAll(s_connected);
				for (BillingClientImpl client : dropped) {
					client.close(0);
				}
			}
		}
		for (BillingClientImpl client : dropped) {
			final BillingClientStateListener listener = client.stateListener;
			if (listener != null) {
				client.handler.post(() -> listener.onBillingServiceDisconnected());
			}
		}
	}

	// Adds a product to the catalog (ids not added are left out of product-details answers)
	public static void addProduct(String productId, String title, String description, String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
		synchronized (s_store) {
			s_catalog.put(productId, new ProductDetails(productId, title, description,
					new ProductDetails.Offer(formattedPrice, priceAmountMicros, priceCurrencyCode, "")));
		}
	}

	// The answer of the next purchase flow only: NOT_PAID (the default), BOUGHT or PENDING
	public static void setNextPurchaseResult(int result) {
		synchronized (s_store) {
			s_nextPurchase = result;
		}
	}

	// The next store answer (product details, purchase, consume or purchases query) carries this code and no items
	public static void setNextResponseCode(int responseCode) {
		synchronized (s_store) {
			s_nextResponseCode = responseCode;
		}
	}

	// An owned purchase made outside the game; returns its purchase token
	public static String addOwnedPurchase(String productId) {
		synchronized (s_store) {
			Purchase purchase = newPurchase(productId, s_packageName, BOUGHT);
			s_owned.add(purchase);
			return token(purchase);
		}
	}

	// Tokens of the owned purchases not yet consumed
	public static List<String> getOwnedTokens() {
		List<String> tokens = new ArrayList<String>();
		synchronized (s_store) {
			for (Purchase purchase : s_owned) {
				tokens.add(token(purchase));
			}
		}
		return tokens;
	}

	// Product ids of the purchase flows launched, in order
	public static List<String> getLaunchedProductIds() {
		synchronized (s_store) {
			return new ArrayList<String>(s_launched);
		}
	}

	public static boolean wasLastLaunchOnMainThread() {
		synchronized (s_store) {
			return s_lastLaunchOnMainThread;
		}
	}

	// Empty catalog, nothing owned, no answer set, service available, records cleared (live connections stay as they are)
	public static void reset() {
		synchronized (s_store) {
			s_serviceAvailable = true;
			s_catalog.clear();
			s_owned.clear();
			s_nextPurchase = NOT_PAID;
			s_nextResponseCode = null;
			s_launched.clear();
			s_lastLaunchOnMainThread = false;
		}
	}

	// ---- the client ----

	@Override
	public void startConnection(final BillingClientStateListener listener) {
		final boolean available;
		synchronized (s_store) {
			available = s_serviceAvailable;
			synchronized (lock) {
				stateListener = listener;
				if (available) {
					// The state goes straight to 2 (connected) here, so state 1 is never set. In
					// Play Billing, the client stays connecting until the billing service is
					// bound.
					connectionState = 2;
					if (executor == null) {
						executor = Executors.newSingleThreadExecutor(r -> {
							Thread thread = new Thread(r, "billing-stand-in");
							thread.setDaemon(true);
							return thread;
						});
					}
					if (!s_connected.contains(this)) s_connected.add(this);
				} else {
					connectionState = 0;
				}
			}
		}
		final v1.e result = available ? new v1.e(0, "") : new v1.e(3, "Billing service unavailable");
		handler.post(() -> listener.b(result));
	}

	@Override
	public void endConnection() {
		synchronized (s_store) {
			close(3);
		}
	}

	// Under s_store: the new state, the executor shut down and dropped
	private void close(int state) {
		synchronized (lock) {
			connectionState = state;
			if (executor != null) {
				executor.shutdown();
				executor = null;
			}
		}
		s_connected.remove(this);
	}

	@Override
	public int getConnectionState() {
		synchronized (lock) {
			return connectionState;
		}
	}

	@Override
	public boolean isReady() {
		return getConnectionState() == 2;
	}

	@Override
	public void queryProductDetailsAsync(request.ProductsRequest request, final ProductDetailsResponseListener listener) {
		final v1.e result;
		final List<ProductDetails> found = new ArrayList<ProductDetails>();
		if (!isReady()) {
			result = disconnectedResult();
		} else {
			synchronized (s_store) {
				v1.e testResult = takeTestResult();
				if (testResult != null) {
					result = testResult;
				} else {
					for (Object item : request.productList) {
						ProductDetails details = s_catalog.get(((ProductItem) item).productId);
						if (details != null) found.add(details);
					}
					result = new v1.e(0, "");
				}
			}
		}
		final r1.e productDetails = new r1.e(s_2.k(found));
		handler.post(() -> listener.handleProductDetails(result, productDetails));
	}

	@Override
	public v1.e launchPurchaseFlow(Activity activity, com.adcolony.sdk.u2_2 params) {
		if (!isReady()) return disconnectedResult();
		String productId = ((ProductDetailsParams) params.c.get(0)).details.c;
		final v1.e result;
		final List<Purchase> purchases = new ArrayList<Purchase>();
		synchronized (s_store) {
			s_launched.add(productId);
			s_lastLaunchOnMainThread = Looper.myLooper() == Looper.getMainLooper();
			int next = s_nextPurchase;
			s_nextPurchase = NOT_PAID;
			v1.e testResult = takeTestResult();
			if (testResult != null) {
				result = testResult;
			} else if (ownedProduct(productId)) {
				result = new v1.e(7, "Item already owned");
			} else if (next != BOUGHT && next != PENDING) {
				result = new v1.e(1, "User canceled");
			} else {
				Purchase purchase = newPurchase(productId, context.getPackageName(), next);
				if (next == BOUGHT) s_owned.add(purchase);
				purchases.add(purchase);
				result = new v1.e(0, "");
			}
		}
		if (purchasesListener != null) {
			handler.post(() -> purchasesListener.handlePurchases(result, purchases));
		}
		return new v1.e(0, "");
	}

	@Override
	public void consumeAsync(com.adcolony.sdk.l_2 params, final ConsumeResponseListener listener) {
		final v1.e result;
		if (!isReady()) {
			result = disconnectedResult();
		} else {
			synchronized (s_store) {
				v1.e testResult = takeTestResult();
				Purchase owned = null;
				for (Purchase purchase : s_owned) {
					if (token(purchase).equals(params.c)) owned = purchase;
				}
				if (testResult != null) {
					result = testResult;
				} else if (owned != null) {
					s_owned.remove(owned);
					result = new v1.e(0, "");
				} else {
					result = new v1.e(8, "Item not owned");
				}
			}
		}
		handler.post(() -> listener.handleBillingResult(result));
	}

	// Run by sdk.PurchasesQuery on the executor: the owned purchases of the type, answered on the main looper
	public void queryPurchases(final v1.i_2 listener, String type) {
		final v1.e result;
		final List purchases;
		if (!isReady()) {
			result = disconnectedResult();
			purchases = x_2.g;
		} else {
			synchronized (s_store) {
				v1.e testResult = takeTestResult();
				if (testResult != null) {
					result = testResult;
					purchases = x_2.g;
				} else {
					result = new v1.e(0, "");
					// The store sells only "inapp" products
					purchases = "inapp".equals(type) ? s_2.k(s_owned) : x_2.g;
				}
			}
		}
		handler.post(() -> listener.a(result, purchases));
	}

	// Submits the task; if it is not done after timeoutMs, it is cancelled and onTimeout runs on the handler.
	// Returns null when the task cannot be submitted (no executor, or it was shut down).
	public static Future<?> submitWithTimeout(Callable<?> task, long timeoutMs, final Runnable onTimeout, Handler handler, ExecutorService executor) {
		try {
			final Future<?> future = executor.submit(task);
			handler.postDelayed(() -> {
				if (!future.isDone()) {
					future.cancel(true);
					onTimeout.run();
				}
			}, timeoutMs);
			return future;
		} catch (Exception e) {
			return null;
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public ExecutorService getExecutor() {
		synchronized (lock) {
			return executor;
		}
	}

	public v1.e disconnectedResult() {
		return new v1.e(-1, "Service disconnected");
	}

	// Failures are not logged by the stand-in
	public void logFailure(int reason, int operation, v1.e result) {
	}

	// ---- store helpers (under s_store) ----

	// The answer a test set for the next call, once; null when none is set
	private static v1.e takeTestResult() {
		Integer code = s_nextResponseCode;
		s_nextResponseCode = null;
		return code == null ? null : new v1.e(code, "Set by a test");
	}

	private static boolean ownedProduct(String productId) {
		for (Purchase purchase : s_owned) {
			if (productId.equals(purchase.c.optString("productId"))) return true;
		}
		return false;
	}

	private static String token(Purchase purchase) {
		return purchase.c.optString("purchaseToken");
	}

	// JSON purchaseState: 0 bought, 4 pending
	private static Purchase newPurchase(String productId, String packageName, int state) {
		int n = ++s_purchaseCount;
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "order-" + n);
			json.put("packageName", packageName);
			json.put("productId", productId);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", state == PENDING ? 4 : 0);
			json.put("purchaseToken", "token-" + n);
			// The purchase has an empty signature. Purchases from Google Play Billing come signed,
			// so any check of the signature sees no valid signature on these.
			return new Purchase(json.toString(), "");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
