/*
 * Drives iglIAPManager from the GL thread, as the engine does, and reads every answer back from
 * the engine log. BillingClientImpl acts as the store, and tests set its products, owned
 * purchases, one-shot purchase results and response codes, and whether the service is available.
 * setUp resets that client, the static sku detail cache and the purchase-flow flag before starting
 * the game, then clears the log so only lines from the test body are compared. got and gotStarting
 * poll the log for up to five seconds, because answers arrive after the GL call returns.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrevel.lilknights.Knights;

import java.util.Arrays;
import java.util.List;

import billing.BillingClientImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-app purchases as the engine drives them through Knights (issue 4): results read in the engine log. */
@RunWith(RobolectricTestRunner.class)
public class IapTest {
	/**
	 * Prefix of every line iglIAPManager writes to the engine log; the helpers prepend it so tests
	 * name only the call.
	 */
	static final String P = "iglIAPManager.";
	Knights k;
	iglIAPManager iap;

	@Before
	public void setUp() {
		BillingClientImpl.reset();
		// skuDetailsMap is static and outlives a test, so it is emptied while holding its monitor
		// and cannot interleave with other code synchronising on the map.
		synchronized (iglIAPManager.skuDetailsMap) {
			iglIAPManager.skuDetailsMap.clear();
		}
		// The flag is static too; left true by an earlier test, it would carry into this one.
		iglIAPManager.googlePurchaseFlowActive = false;
		k = GameHarness.startGame();
		// The manager belongs to the running activity, so it can only be read after startGame.
		iap = iglActivity.m_activity.m_iap;
		// Clearing after the start drops the lines the launch itself produced.
		GameHarness.clearEngine();
	}

	// The engine calls from the GL thread
	void onGl(Runnable call) {
		GameHarness.onGl(k, call);
	}

	static boolean got(String line) {
		return GameHarness.engineGot(P + line, 5000);
	}

	/**
	 * For lines with generated parts such as order ids or tokens: the line must begin with the
	 * prefixed call and contain part anywhere after it.
	 */
	static boolean gotStarting(String prefix, String part) {
		return GameHarness.waitFor(() -> GameHarness.engine().stream()
				.anyMatch(l -> l.startsWith(P + prefix) && l.contains(part)), 5000);
	}

	/**
	 * Registers each id as a 0.99 USD product (990000 micros) and waits until the product answer
	 * for the first id is logged, so purchase tests start from a completed request.
	 */
	void requested(String... ids) {
		for (String id : ids) {
			BillingClientImpl.addProduct(id, id + " title", id + " text", "$0.99", 990000, "USD");
		}
		onGl(() -> iap.requestProducts(ids));
		assertTrue(gotStarting("requestProductsRecived(", ids[0]));
	}

	@Test
	public void requestProductsGivesTheStoresDetails() {
		BillingClientImpl.addProduct("gems", "Gems", "A bag of gems", "$1.99", 1990000, "USD");
		BillingClientImpl.addProduct("sword", "Sword", "Sharp", "EUR 2.49", 2490000, "EUR");
		// The unknown id is dropped from every list. The rest keep request order, with each field
		// in its own parallel list: ids, titles, descriptions, price strings, micros, currencies.
		onGl(() -> iap.requestProducts(new String[] {"gems", "unknown", "sword"}));
		assertTrue(got("requestProductsRecived([gems, sword], [Gems, Sword], [A bag of gems, Sharp], "
				+ "[$1.99, EUR 2.49], [1990000, 2490000], [USD, EUR])"));
	}

	@Test
	public void purchaseIsLaunchedOnTheUiThreadAndTheAnswerReachesTheEngine() {
		requested("gems", "sword");
		BillingClientImpl.setNextPurchaseResult(BillingClientImpl.BOUGHT);
		onGl(() -> iap.purchaseProduct("gems"));
		// The launch must reach the billing client on the main thread even though purchaseProduct
		// ran on GL, and the splash block flag is raised for the flow.
		assertTrue(BillingClientImpl.wasLastLaunchOnMainThread());
		assertTrue(k.m_blockSplashScreen);
		// The first owned token is the one from the gems purchase; it must appear between the
		// order id and the later fields of the success line.
		String token = BillingClientImpl.getOwnedTokens().get(0);
		assertTrue(gotStarting("purchaseProductSucceeded(gems, order-", ", " + token + ", "));

		BillingClientImpl.setNextPurchaseResult(BillingClientImpl.PENDING);
		onGl(() -> iap.purchaseProduct("sword"));
		assertTrue(got("purchaseProductPended()"));

		// No purchase result was set for this third launch, and the engine receives failure code
		// 1.
		onGl(() -> iap.purchaseProduct("sword"));
		assertTrue(got("purchaseProductFailed(1)"));
		// All three launches reached the store in call order, and the flow flag is down once they
		// have ended.
		assertEquals(Arrays.asList("gems", "sword", "sword"), BillingClientImpl.getLaunchedProductIds());
		assertFalse(iglIAPManager.googlePurchaseFlowActive);
	}

	@Test
	public void boughtProductIsConsumed() {
		requested("gems");
		BillingClientImpl.setNextPurchaseResult(BillingClientImpl.BOUGHT);
		onGl(() -> iap.purchaseProduct("gems"));
		String token = BillingClientImpl.getOwnedTokens().get(0);
		assertTrue(gotStarting("purchaseProductSucceeded(", token));

		// Consuming with the token from the purchase removes it from the owned list as well as
		// reporting success.
		onGl(() -> iap.consumeProduct(token));
		assertTrue(got("consumeProductSucceeded(" + token + ")"));
		assertTrue(BillingClientImpl.getOwnedTokens().isEmpty());
	}

	@Test
	public void pendingPurchaseCheckWhenNothingIsOwned() {
		// Even with nothing owned, the scheduled check reports back to the engine.
		onGl(() -> iap.scheduleCheckPendingPurchaseInfoWhenConnectedAndNotBusy());
		assertTrue(got("checkPendingPurchaseInfo()"));
	}

	@Test
	public void purchasesMadeOutsideTheGameAreClaimed() {
		String token = BillingClientImpl.addOwnedPurchase("gems");
		onGl(iglIAPManager::nativeQueryOutOfAppPurchases);
		assertTrue(got("onNativeQueryOutOfAppPurchasesFinished()"));
		List<String> lines = GameHarness.engine();
		// A purchase owned before the query gives exactly one claimUnconsume line carrying its
		// token, followed by the finished line.
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith(P + "claimUnconsume(gems, order-")
				&& lines.get(0).contains(", " + token + ", "));

		// a store error: no claims, still finished
		GameHarness.clearEngine();
		// Response code 6 on the query produces only the finished line, with no claims.
		BillingClientImpl.setNextResponseCode(6);
		onGl(iglIAPManager::nativeQueryOutOfAppPurchases);
		assertTrue(got("onNativeQueryOutOfAppPurchasesFinished()"));
		assertEquals(1, GameHarness.engine().size());
	}

	@Test
	public void stoppedServiceFailsOneRequestThenReconnects() {
		BillingClientImpl.addProduct("gems", "Gems", "A bag of gems", "$1.99", 1990000, "USD");
		onGl(() -> {
			// Stopping the service in the same GL task makes the next request fail with 9; the
			// later request succeeds without any explicit restart.
			iglIAPManager.StopIInAppBillingService();
			iap.requestProducts(new String[] {"gems"});
		});
		assertTrue(got("requestProductsFailed(9)"));
		onGl(() -> iap.requestProducts(new String[] {"gems"}));
		assertTrue(gotStarting("requestProductsRecived([gems]", "[Gems]"));
	}

	@Test
	public void noBillingServiceGivesNine() {
		requested("gems");
		GameHarness.clearEngine();
		// With the service unavailable, all three calls fail with 9, the splash block flag stays
		// false, and no purchase is launched.
		BillingClientImpl.setServiceAvailable(false);
		onGl(() -> {
			iap.requestProducts(new String[] {"gems"});
			iap.purchaseProduct("gems");
			iap.consumeProduct("token-1");
		});
		assertTrue(got("requestProductsFailed(9)"));
		assertTrue(got("purchaseProductFailed(9)"));
		assertTrue(got("consumeProductFailed(9)"));
		assertFalse(k.m_blockSplashScreen);
		assertTrue(BillingClientImpl.getLaunchedProductIds().isEmpty());
	}

	@Test
	public void outOfAppQueryFinishesWithoutBilling() {
		BillingClientImpl.addOwnedPurchase("gems");
		BillingClientImpl.setServiceAvailable(false);
		GameHarness.idle();
		onGl(iglIAPManager::nativeQueryOutOfAppPurchases);
		// it waits up to 10 s for billing first
		assertTrue(GameHarness.engineGot(P + "onNativeQueryOutOfAppPurchasesFinished()", 15000));
		// Although gems is owned, billing never connects, so no claimUnconsume line appears and
		// the finished line is the only one.
		assertEquals(1, GameHarness.engine().size());
	}

	@Test
	public void storeErrorsReachTheEngine() {
		requested("gems");
		// Buying a product already owned gives 7, consuming a token that is not owned gives 8, and
		// a forced response code 6 on a product request is passed through unchanged.
		BillingClientImpl.addOwnedPurchase("gems");
		onGl(() -> iap.purchaseProduct("gems"));
		assertTrue(got("purchaseProductFailed(7)"));

		onGl(() -> iap.consumeProduct("not-a-token"));
		assertTrue(got("consumeProductFailed(8)"));

		BillingClientImpl.setNextResponseCode(6);
		onGl(() -> iap.requestProducts(new String[] {"gems"}));
		assertTrue(got("requestProductsFailed(6)"));
	}
}
