/*
 * Robolectric tests that start Knights, call knAdsManagerHelper on the GL thread as the engine
 * does, and check the recorded calls and counters of the IronSource and MobileAds test classes
 * along with the strings sent to the engine. Each test starts from reset static state.
 * knAdsManagerHelper keeps its user id, flags, consent information and a one-time Mobile Ads start
 * in static fields, and these would otherwise carry over from one test to the next.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adcolony.sdk.c_2;
import com.evrevel.lilknights.Knights;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.ConsentComponents;
import sdk.ConsentState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/** Rewarded video, offerwall and ads consent as the engine drives them through Knights (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	static final String NO_OFFER = "iglHelper.nativeShowNoOfferPopup()";
	Knights k;
	ActivityController<Knights> controller;

	@Before
	public void setUp() throws Exception {
		IronSource.reset();
		MobileAds.reset();
		ConsentComponents.reset();
		// isMobileAdsInitializeCalled is private, so it is reset through reflection; left set, a
		// start in an earlier test would suppress the one counted here.
		Field started = knAdsManagerHelper.class.getDeclaredField("isMobileAdsInitializeCalled");
		started.setAccessible(true);
		((AtomicBoolean) started.get(null)).set(false);
		knAdsManagerHelper._userId = null;
		knAdsManagerHelper._ironSourceEnabled = false;
		knAdsManagerHelper._isVideoAvaialble = false;
		knAdsManagerHelper.consentInformation = null;
		controller = Robolectric.buildActivity(Knights.class);
		k = GameHarness.startGame(controller);
		// Drops the engine calls made while the game started, so each test sees only the calls it
		// causes.
		GameHarness.clearEngine();
	}

	// The engine calls from the GL thread
	void onGl(Runnable call) {
		GameHarness.onGl(k, call);
	}

	// startIronSource, then the consent update on its executor and its callback on the main looper
	void startAds(String userId, String region) throws InterruptedException {
		// Reading the counter first means the wait below needs exactly one more consent update,
		// whatever earlier calls did.
		int updates = c_2.updateCount;
		onGl(() -> knAdsManagerHelper.startIronSource("key-1", userId, "rv", "ow", region));
		assertTrue(GameHarness.waitFor(() -> c_2.updateCount == updates + 1, 5000));
		// The short sleep lets the update callback reach the main looper before idle() runs the
		// queued main-looper work.
		Thread.sleep(100);
		GameHarness.idle();
	}

	void assertNoOfferPopup() {
		assertTrue(GameHarness.engineGot(NO_OFFER, 5000));
		// The connecting popup is dismissed before the no-offer popup appears, and nothing else is
		// sent. Clearing afterwards lets the next step start from an empty list.
		assertEquals(Arrays.asList("iglHelper.nativeDismissConnectingPopup()", NO_OFFER), GameHarness.engine());
		GameHarness.clearEngine();
	}

	@Test
	public void startIronSourceSetsUpTheSdkAndStartsMobileAdsOnceWithConsent() throws Exception {
		assertNull(knAdsManagerHelper.getIronSourceUserId());
		// The consent update reports the status set here; OBTAINED allows ads, so Mobile Ads is
		// started once.
		ConsentState.setNextStatus(ConsentState.OBTAINED);
		startAds("user-1", "eu");
		assertEquals(Boolean.TRUE, IronSource.consent);
		assertNotNull(IronSource.rewardedVideoListener);
		assertNotNull(IronSource.offerwallListener);
		assertEquals("user-1", IronSource.userId);
		assertEquals("key-1", IronSource.appKey);
		assertSame(k, IronSource.initActivity);
		assertEquals(Boolean.TRUE, IronSource.trackNetworkState);
		assertEquals("user-1", knAdsManagerHelper.getIronSourceUserId());
		assertEquals(1, MobileAds.initializeCount);

		// again: consent follows the region, the first user id stays, Mobile Ads is not started twice
		startAds("user-2", "us");
		assertEquals(Boolean.FALSE, IronSource.consent);
		assertEquals("user-1", IronSource.userId);
		assertEquals("user-1", knAdsManagerHelper.getIronSourceUserId());
		// initCount 2 shows that the ads SDK is initialised on every call, unlike Mobile Ads.
		assertEquals(2, IronSource.initCount);
		assertEquals(1, MobileAds.initializeCount);
	}

	@Test
	public void consentThatDoesNotAllowAdsStartsNoMobileAds() throws Exception {
		// the stand-in's default: consent required and not given
		startAds("user-1", "eu");
		// The ads SDK still starts once; only Mobile Ads waits for consent that allows ads.
		assertEquals(1, IronSource.initCount);
		assertFalse(((ConsentState) knAdsManagerHelper.consentInformation).adsAllowed());
		assertEquals(0, MobileAds.initializeCount);
	}

	@Test
	public void rewardedVideoShowsWhenAvailableElseNoOfferPopup() throws Exception {
		startAds("user-1", "eu");
		IronSource.setRewardedVideoAvailable(true);
		assertTrue(knAdsManagerHelper._isVideoAvaialble);
		onGl(knAdsManagerHelper::showIronSourceRewardedVideo);
		assertEquals(1, IronSource.rewardedVideoShows);
		// A shown video sends nothing to the engine.
		assertEquals(Collections.emptyList(), GameHarness.engine());

		IronSource.setRewardedVideoAvailable(false);
		assertFalse(knAdsManagerHelper._isVideoAvaialble);
		onGl(knAdsManagerHelper::showIronSourceRewardedVideo);
		assertNoOfferPopup();
		// Still 1, because nothing is shown while no video is available.
		assertEquals(1, IronSource.rewardedVideoShows);

		IronSource.setRewardedVideoAvailable(true);
		IronSource.setShowFailure("no fill");
		onGl(knAdsManagerHelper::showIronSourceRewardedVideo);
		// The show is attempted (count 2), and its reported failure leads to the same popup as
		// having no video.
		assertEquals(2, IronSource.rewardedVideoShows);
		assertNoOfferPopup();
	}

	@Test
	public void offerwallShowsWhenAvailableElseNoOfferPopup() throws Exception {
		startAds("user-1", "eu");
		IronSource.setOfferwallAvailable(true);
		onGl(knAdsManagerHelper::showIronSourceOfferWall);
		assertEquals(1, IronSource.offerwallShows);
		assertEquals(Collections.emptyList(), GameHarness.engine());

		IronSource.setOfferwallAvailable(false);
		onGl(knAdsManagerHelper::showIronSourceOfferWall);
		assertNoOfferPopup();

		IronSource.setOfferwallAvailable(true);
		IronSource.setShowFailure("no fill");
		onGl(knAdsManagerHelper::showIronSourceOfferWall);
		// Availability alone triggers the show; the failure reported afterwards still sends the
		// popup.
		assertEquals(2, IronSource.offerwallShows);
		assertNoOfferPopup();
	}

	@Test
	public void pauseAndResumeOfKnightsReachIronSource() {
		// Read before pausing, because starting the game already resumed once. With IronSource
		// reset in setUp and no pause during the start, pauseCount is exactly 1 after one pause.
		int resumes = IronSource.resumeCount;
		controller.pause();
		assertEquals(1, IronSource.pauseCount);
		assertSame(k, IronSource.lastPaused);
		controller.resume();
		assertEquals(resumes + 1, IronSource.resumeCount);
		assertSame(k, IronSource.lastResumed);
	}
}
