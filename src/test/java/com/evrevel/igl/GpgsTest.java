/*
 * Covers Google Play Games sign-in, from the engine's iglHelper calls to the native callbacks it
 * receives. Before each test, the shared static sign-in, achievement and availability state is
 * reset and the game is started with a cleared engine log. The test then sets the next sign-in
 * result or failure before calling iglHelper. Results reach the engine from the GL thread, so
 * tests idle the main looper and drain the GL queue before comparing engine() lines. Auto-connect
 * is checked both through iglHelper and through the stored preference that a new Knights instance
 * reads back.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.evrevel.lilknights.Knights;
import com.google.android.gms.common.api.internal.w_2;
import com.google.android.gms.games.achievement.Achievements;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GpgsTest {

	/**
	 * Signing in with the player's own id gives NO_TOKEN; any other token gives the server auth
	 * code, as in OK_CODE.
	 */
	static final String OK_OWN = "iglActivity.nativeOnSignInSucceeded(p1, NO_TOKEN, Knight)";
	static final String OK_CODE = "iglActivity.nativeOnSignInSucceeded(p1, code-1, Knight)";
	static final String FAILED = "iglActivity.nativeOnSignInFailed()";
	static final String LOGOUT = "iglActivity.nativeOnGPGSLogout()";

	HttpServer server;

	@Before
	public void setUp() {
		w_2.reset();
		Achievements.clear();
		// Set to 0 here, while the test that needs Play Services missing sets it to 1.
		com.google.android.gms.common.c_2.availability = 0;
		GameHarness.clearEngine();
	}

	@After
	public void tearDown() {
		// Cleared even when no test set it, which is harmless for a missing key.
		System.clearProperty("igl.gpgs.resetUrl");
		if (server != null) {
			server.stop(0);
		}
	}

	static Knights start() {
		Knights k = GameHarness.startGame();
		GameHarness.clearEngine();
		return k;
	}

	// The engine's sign-in as it comes from the GL thread; idles the posted connect and drains the GL queue
	static void signIn(Knights k, String token) {
		iglHelper.beginGoogleSignIn(token);
		// The idle runs the connect posted to the main looper, and the drain then lets its result
		// reach the engine. In the other order the drain would run before the result was queued.
		GameHarness.idle();
		GameHarness.drainGl(k);
	}

	static Knights signedIn() {
		Knights k = start();
		w_2.setSignIn("p1", "Knight", "code-1");
		signIn(k, "p1");
		assertTrue(iglHelper.isPlayerSignedInGoogle());
		GameHarness.clearEngine();
		return k;
	}

	static boolean storedConnectOnStart(Activity a) {
		// Reads the persisted flag, so it shows what a restarted activity would load rather than
		// only the in-memory value.
		return a.getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0).getBoolean("KEY_CONNECT_ON_START", false);
	}

	static PendingIntent resolution(Activity a) {
		// A real PendingIntent gives the failure a resolution to start, and FLAG_IMMUTABLE
		// satisfies newer platforms' required mutability flag.
		return PendingIntent.getActivity(a, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
	}

	@Test
	public void signInWithTheOwnIdGivesNoTokenAtOnceAndTurnsAutoConnectOn() {
		Knights k = start();
		assertTrue(iglHelper.isGooglePlayServicesAvailable());
		w_2.setSignIn("p1", "Knight", "code-1");
		iglHelper.beginGoogleSignIn("p1");
		// The second call comes while the first is pending and must not start another connect, as
		// connectCount 1 shows.
		iglHelper.beginGoogleSignIn("p1");
		// Not signed in until the posted connect has run.
		assertFalse("pending is not signed in", iglHelper.isPlayerSignedInGoogle());
		GameHarness.idle();
		GameHarness.drainGl(k);
		assertEquals(1, w_2.connectCount);
		assertEquals(List.of(OK_OWN), GameHarness.engine());
		assertTrue(iglHelper.isPlayerSignedInGoogle());
		assertTrue(iglHelper.getGpgsConnectOnStart());
		assertTrue(storedConnectOnStart(k));
	}

	@Test
	public void signInWithAnotherTokenGivesTheServerAuthCode() {
		Knights k = start();
		w_2.setSignIn("p1", "Knight", "code-1");
		// A token other than the player id makes the callback carry the server auth code.
		signIn(k, "old-token");
		assertTrue(GameHarness.engineGot(OK_CODE, 5000));
		assertTrue(iglHelper.isPlayerSignedInGoogle());
		assertTrue(storedConnectOnStart(k));
	}

	@Test
	public void anEmptyIdNameOrCodeFailsTheSignIn() {
		Knights k = start();
		// One blank field per case: an empty id, an empty name, and a null code.
		String[][] cases = { { "", "Knight", "code-1" }, { "p1", "", "code-1" }, { "p1", "Knight", null } };
		for (String[] c : cases) {
			GameHarness.clearEngine();
			w_2.setSignIn(c[0], c[1], c[2]);
			signIn(k, "token");
			// The case's fields are joined into the failure message so a failing case can be told
			// apart.
			assertTrue(String.join("|", (CharSequence[]) c), GameHarness.engineGot(FAILED, 5000));
			assertFalse(GameHarness.engine().toString(), GameHarness.engine().stream().anyMatch(l -> l.contains("Succeeded")));
			assertFalse(iglHelper.isPlayerSignedInGoogle());
		}
		// None of the failed attempts may turn auto-connect on.
		assertFalse(storedConnectOnStart(k));
	}

	@Test
	public void aFailureWithoutResolutionDisconnectsAndReportsIt() {
		Knights k = start();
		// Nothing was set up since the reset, so this attempt fails with no resolution.
		signIn(k, "p1");
		assertEquals(List.of(FAILED), GameHarness.engine());
		assertTrue(w_2.disconnectCount > 0);
		assertFalse(iglHelper.isPlayerSignedInGoogle());
		// No resolution screen was started.
		assertNull(shadowOf(k).getLastIntentSenderRequest());
	}

	@Test
	public void aResolutionIsStartedFor9001AndOkConnectsAgain() {
		Knights k = start();
		w_2.setSignInFailure(resolution(k));
		signIn(k, "p1");
		ShadowActivity.IntentSenderRequest request = shadowOf(k).getLastIntentSenderRequest();
		// The resolution uses request code 9001, which onActivityResult must get back.
		assertEquals(9001, request.requestCode);
		// Nothing is reported while the resolution is pending.
		assertTrue(GameHarness.engine().isEmpty());

		w_2.setSignIn("p1", "Knight", "code-1");
		// A success is set up before RESULT_OK so the retried connect succeeds.
		k.onActivityResult(9001, Activity.RESULT_OK, null);
		GameHarness.idle();
		GameHarness.drainGl(k);
		// Two connects: the first attempt and the retry after the resolution.
		assertEquals(2, w_2.connectCount);
		assertEquals(List.of(OK_OWN), GameHarness.engine());
	}

	@Test
	public void aCancelledResolutionFailsAndTurnsAutoConnectOff() {
		Knights k = start();
		// Turned on first so the test can see the cancel turn it off.
		k.mHelper.setConnectOnStart(true);
		w_2.setSignInFailure(resolution(k));
		signIn(k, "p1");
		k.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		GameHarness.drainGl(k);
		assertEquals(List.of(FAILED), GameHarness.engine());
		assertFalse(iglHelper.getGpgsConnectOnStart());
		assertFalse(storedConnectOnStart(k));
	}

	@Test
	public void aSecondFailureAfterTheResolutionEndsTheAttempt() {
		Knights k = start();
		w_2.setSignInFailure(resolution(k));
		signIn(k, "p1");
		ShadowActivity.IntentSenderRequest first = shadowOf(k).getLastIntentSenderRequest();
		k.onActivityResult(9001, Activity.RESULT_OK, null);
		GameHarness.idle();
		GameHarness.drainGl(k);
		// The same request as before, so no second resolution was launched after the retry failed.
		assertEquals(first, shadowOf(k).getLastIntentSenderRequest());
		assertEquals(List.of(FAILED), GameHarness.engine());
	}

	@Test
	public void aResolutionThatCannotStartFailsTheSignIn() {
		Knights k = start();
		// The shadow throws when the resolution is started, and the sign-in must then fail.
		shadowOf(k).setThrowIntentSenderException(true);
		w_2.setSignInFailure(resolution(k));
		signIn(k, "p1");
		assertEquals(List.of(FAILED), GameHarness.engine());
		// On this failure path the splash-screen block must end up false.
		assertFalse(k.m_blockSplashScreen);
	}

	@Test
	public void signOutLogsOutAndTurnsAutoConnectOff() {
		Knights k = signedIn();
		iglHelper.beginGoogleSignOut();
		GameHarness.drainGl(k);
		// Waited for, then the log must hold that logout line and nothing else.
		assertTrue(GameHarness.engineGot(LOGOUT, 5000));
		assertEquals(List.of(LOGOUT), GameHarness.engine());
		assertEquals(1, w_2.signOutCount);
		assertFalse(iglHelper.isPlayerSignedInGoogle());
		assertFalse(iglHelper.getGpgsConnectOnStart());
		assertFalse(storedConnectOnStart(k));
	}

	@Test
	public void signOutDuringAConnectKeepsThePlayerOut() {
		Knights k = start();
		w_2.setSignIn("p1", "Knight", "code-1");
		iglHelper.beginGoogleSignIn("p1");
		// Sign-out comes before the posted connect runs, so the connect's result must not sign the
		// player back in.
		iglHelper.beginGoogleSignOut();
		GameHarness.idle();
		GameHarness.drainGl(k);
		assertTrue(GameHarness.engineGot(LOGOUT, 5000));
		// No success line appears, even though the connect had a success set up.
		assertFalse(GameHarness.engine().toString(), GameHarness.engine().contains(OK_OWN));
		assertTrue(GameHarness.engine().contains(LOGOUT));
		assertFalse(iglHelper.isPlayerSignedInGoogle());
		assertFalse(iglHelper.getGpgsConnectOnStart());
	}

	@Test
	public void cancelGpgsAutologinTurnsAutoConnectOff() {
		Knights k = signedIn();
		iglHelper.cancelGPGSAutologin();
		assertFalse(iglHelper.getGpgsConnectOnStart());
		assertFalse(storedConnectOnStart(k));
		// Cancelling autologin changes only auto-connect, not the current session.
		assertTrue("stays signed in", iglHelper.isPlayerSignedInGoogle());
	}

	@Test
	public void resumeReconnectsOnlyWithAutoConnectOnEvenAfterARestart() {
		Knights k = start();
		w_2.setSignIn("p1", "Knight", "code-1");
		// Auto-connect starts off, so the resume reconnect must not connect.
		iglHelper.beginGoogleOnResumeReconnect();
		GameHarness.idle();
		assertEquals("auto-connect off: no connect", 0, w_2.connectCount);

		signIn(k, "p1");
		start(); // a restart: a new Knights reads auto-connect back from the preference
		assertTrue(iglHelper.getGpgsConnectOnStart());
		iglHelper.beginGoogleOnResumeReconnect();
		GameHarness.idle();
		// A reconnect on resume reports the auth-code form, not NO_TOKEN.
		assertTrue(GameHarness.engineGot(OK_CODE, 5000));
		assertTrue(iglHelper.isPlayerSignedInGoogle());
	}

	@Test
	public void aFailedResumeReconnectShowsNoResolution() {
		Knights k = start();
		k.mHelper.setConnectOnStart(true);
		w_2.setSignInFailure(resolution(k));
		iglHelper.beginGoogleOnResumeReconnect();
		GameHarness.idle();
		GameHarness.drainGl(k);
		// A reconnect on resume may only report failure and must never start a resolution screen.
		assertNull(shadowOf(k).getLastIntentSenderRequest());
		assertEquals(List.of(FAILED), GameHarness.engine());
	}

	@Test
	public void achievementsChangeOnlyWhileSignedIn() {
		Knights k = start();
		// Every call before sign-in is ignored: nothing is stored and no screen starts.
		iglHelper.unlockGooglePlayAchievement("a1");
		iglHelper.incrementGooglePlayAchievement("a2", 2);
		iglHelper.syncGPGSIncrementalAchievements(new String[] { "a3" }, new int[] { 1 });
		iglHelper.showGoogleAchievements();
		assertTrue(Achievements.store.isEmpty());
		assertNull(shadowOf(k).getNextStartedActivity());

		signedIn();
		iglHelper.unlockGooglePlayAchievement("a1");
		iglHelper.incrementGooglePlayAchievement("a2", 2);
		// Increments add up: 2 + 3 = 5 steps.
		iglHelper.incrementGooglePlayAchievement("a2", 3);
		iglHelper.updateProgressGooglePlayAchievement("a3", 5);
		// Sync sets a3 to 7 after updateProgress gave it 5, and gives a4 2 steps.
		iglHelper.syncGPGSIncrementalAchievements(new String[] { "a3", "a4" }, new int[] { 7, 2 });
		assertEquals(0, Achievements.get("a1").getState());
		assertEquals(5, Achievements.get("a2").steps);
		assertEquals(7, Achievements.get("a3").steps);
		assertEquals(2, Achievements.get("a4").steps);
	}

	@Test
	public void syncUnlocksEachListedAchievementNotYetUnlocked() {
		signedIn();
		// hidden starts at state 2 and revealed at 1, and both must read 0 after the sync.
		// unlisted keeps 1, done keeps its 3 steps, and unknown is never created.
		Achievements.put("hidden", 2, 0);
		Achievements.put("revealed", 1, 0);
		Achievements.put("unlisted", 1, 0);
		Achievements.put("done", 0, 3);
		iglHelper.syncGPGSAchievements(new String[] { "hidden", "revealed", "done", "unknown" });
		assertEquals(0, Achievements.get("hidden").getState());
		assertEquals(0, Achievements.get("revealed").getState());
		assertEquals(1, Achievements.get("unlisted").getState());
		assertEquals(3, Achievements.get("done").steps);
		assertNull(Achievements.get("unknown"));
	}

	@Test
	public void showGoogleAchievementsStartsTheScreen() {
		Knights k = signedIn();
		iglHelper.showGoogleAchievements();
		ShadowActivity.IntentForResult started = shadowOf(k).getNextStartedActivityForResult();
		// Started for a result, with the achievements action.
		assertEquals(Achievements.ACTION_SHOW, started.intent.getAction());
	}

	@Test
	public void resetPostsTheAuthCodeToTheServerOnlyWhileSignedIn() throws Exception {
		List<String> bodies = new CopyOnWriteArrayList<>();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records each request's method and body; the handler runs on the server's thread, hence
		// the copy-on-write list.
		server.createContext("/", ex -> {
			try (InputStream in = ex.getRequestBody()) {
				bodies.add(ex.getRequestMethod() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		server.start();
		// Points the reset call at this server before either reset runs.
		System.setProperty("igl.gpgs.resetUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/reset");

		start();
		// Called before sign-in, so it must send nothing.
		iglHelper.resetGPGSAchievements();
		signedIn();
		iglHelper.resetGPGSAchievements();
		assertTrue(GameHarness.waitFor(() -> !bodies.isEmpty(), 5000));
		// A short pause so that an unexpected second request would have arrived before the list is
		// compared.
		Thread.sleep(200);
		// Exactly one POST, carrying the auth code as access_token.
		assertEquals(List.of("POST access_token=code-1"), bodies);
	}

	@Test
	public void withoutPlayServicesNothingSignsIn() {
		// Set before start() so the new activity sees it during startup.
		com.google.android.gms.common.c_2.availability = 1;
		Knights k = start();
		assertFalse(iglHelper.isGooglePlayServicesAvailable());
		w_2.setSignIn("p1", "Knight", "code-1");
		signIn(k, "p1");
		assertEquals(List.of(FAILED), GameHarness.engine());
		// The failure is reported without any connect attempt.
		assertEquals(0, w_2.connectCount);
		assertFalse(iglHelper.isPlayerSignedInGoogle());
		assertFalse(iglHelper.getGpgsConnectOnStart());
	}
}
