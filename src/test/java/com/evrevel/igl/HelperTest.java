/*
 * Checks iglHelper's static helpers against a game started by GameHarness. It covers generated ids
 * and how they persist in shared preferences, asset access, clipboard round trips, and MD5 digests
 * of single files and ordered file lists. It also covers the network type picked from the shadowed
 * ConnectivityManager, Play Store view intents, and moving the task to the back. Each test starts
 * from an empty engine log and builds its own inputs, such as files under the app's files dir or
 * NetworkInfo objects from network().
 */
package com.evrevel.igl;

import static com.evrevel.igl.GameHarness.clearEngine;
import static com.evrevel.igl.GameHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrevel.lilknights.Knights;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** iglHelper's ids, clipboard, MD5, network type, store intents and moving to the background. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	/**
	 * Lower-case hex in 8-4-4-4-12 groups, the textual layout of a UUID. Both getUUID and getUDID
	 * must match it, while the third id is checked against 32 bare hex digits instead.
	 */
	static final String UUID_FORM = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";

	@Before
	public void setUp() {
		clearEngine();
	}

	@Test
	public void idsAreMadeOnceAndKeptAcrossRestarts() {
		Knights k = GameHarness.startGame();
		String uuid = iglHelper.getUUID();
		String udid = iglHelper.getUDID();
		String funzio = iglHelper.getFunzioUuid();
		assertTrue(uuid, uuid.matches(UUID_FORM));
		assertTrue(udid, udid.matches(UUID_FORM));
		// Both ids match the same pattern but must still be different values.
		assertNotEquals(uuid, udid);
		assertTrue(funzio, funzio.matches("[0-9a-f]{32}"));
		// The plain-hex id must also sit under udidOld in the named preferences file; the null
		// default makes a missing entry fail this equality.
		assertEquals(funzio, k.getSharedPreferences("jp.talveren.core.sharedpreferences", Context.MODE_PRIVATE)
				.getString("udidOld", null));

		// a restart reads them back
		k.finish();
		// A second start after finish() must give back the same three values rather than new ones.
		GameHarness.startGame();
		assertEquals(uuid, iglHelper.getUUID());
		assertEquals(udid, iglHelper.getUDID());
		assertEquals(funzio, iglHelper.getFunzioUuid());
	}

	@Test
	public void assetManagerIsTheApps() throws Exception {
		GameHarness.startGame();
		// Reading one byte, a result >= 0 rather than -1 for end of stream, shows the returned
		// AssetManager really opens the app's packaged analytics.json.
		try (InputStream in = iglHelper.getAssetManager().open("analytics.json")) {
			assertTrue(in.read() >= 0);
		}
	}

	@Test
	public void clipboardSetThenGet() {
		GameHarness.startGame();
		iglHelper.clipboardSetText("KNIGHT42");
		// The reads come after idle(), so the assertions do not depend on clipboardSetText having
		// finished within its own call.
		idle();
		assertTrue(iglHelper.clipboardHasText());
		assertEquals("KNIGHT42", iglHelper.clipboardGetText());
	}

	@Test
	public void md5OfAFileAndOfAFileList() throws Exception {
		Knights k = GameHarness.startGame();
		File abc = new File(k.getFilesDir(), "abc");
		File a = new File(k.getFilesDir(), "a");
		File bc = new File(k.getFilesDir(), "bc");
		Files.write(abc.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		Files.write(a.toPath(), "a".getBytes(StandardCharsets.UTF_8));
		Files.write(bc.toPath(), "bc".getBytes(StandardCharsets.UTF_8));

		// the list is hashed as one stream, in order; leading zero digits are kept ("01")
		String md5 = "900150983cd24fb0d6963f7d28e17f72";
		assertEquals(md5, iglHelper.getMd5OfFile(abc.getPath()));
		// Hashing a then bc gives the byte stream abc, so the list digest equals the single-file
		// digest; in the order bc then a the stream is bca and the digest differs.
		assertEquals(md5, iglHelper.getMd5OfFileList(new String[]{a.getPath(), bc.getPath()}));
		assertNotEquals(md5, iglHelper.getMd5OfFileList(new String[]{bc.getPath(), a.getPath()}));
		// A missing path gives null instead of a digest, both on its own and anywhere inside a
		// list.
		assertNull(iglHelper.getMd5OfFile(new File(k.getFilesDir(), "missing").getPath()));
		assertNull(iglHelper.getMd5OfFileList(new String[]{a.getPath(), "/missing"}));
		// An empty list yields the empty string, not null and not a 32-digit digest.
		assertEquals("", iglHelper.getMd5OfFileList(new String[0]));
	}

	/**
	 * Builds a NetworkInfo of the given type whose detailed state mirrors state: CONNECTED and
	 * CONNECTING map across, and anything else becomes DISCONNECTED. The subtype is 0 and the info
	 * is marked available.
	 */
	static NetworkInfo network(int type, NetworkInfo.State state) {
		NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : state == NetworkInfo.State.CONNECTING
				? NetworkInfo.DetailedState.CONNECTING : NetworkInfo.DetailedState.DISCONNECTED;
		return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
	}

	@Test
	public void networkTypeWifiFirstThenMobileElseNone() {
		Knights k = GameHarness.startGame();
		ConnectivityManager cm = (ConnectivityManager) k.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Wifi that is only CONNECTING still wins over a CONNECTED mobile network, so the wifi
		// check accepts a network before it is fully up.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
		assertEquals(iglHelper.INTERNET_WIFI, iglHelper.getIsInternetConnection());

		// Once wifi is DISCONNECTED, the connected mobile entry is reported.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
		assertEquals(iglHelper.INTERNET_MOBILE, iglHelper.getIsInternetConnection());

		// With wifi disconnected and no mobile entry at all, the helper must treat the null info
		// as absent and report no connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(iglHelper.INTERNET_NO_CONNECTION, iglHelper.getIsInternetConnection());
	}

	@Test
	public void rateAndStorePageOpenThePlayStoreAndMoveTaskGoesToTheBackground() {
		Knights k = GameHarness.startGame();

		iglHelper.showRate();
		// getNextStartedActivity takes recorded intents in order, so each check sees the intent
		// from the call just before it.
		Intent rate = shadowOf(k).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// showRate puts the app's own package id into a market details URI;
		// showStorePageForPackageName puts the given name in the same place.
		assertEquals("market://details?id=com.evrevel.lilknights", rate.getDataString());

		iglHelper.showStorePageForPackageName("com.example.other");
		Intent store = shadowOf(k).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.other", store.getDataString());

		assertFalse(shadowOf(k).isTaskMovedToBack());
		// The move is checked only after idle(). It must send the task to the back without
		// finishing the activity.
		iglHelper.moveTaskToBackground();
		idle();
		assertTrue(shadowOf(k).isTaskMovedToBack());
		assertFalse(k.isFinishing());
	}

	@Test
	public void switchIntentToAnAppThatIsNotInstalledStartsNothing() {
		Knights k = GameHarness.startGame();
		// With nothing installed under that package, switchIntent starts no activity, so the
		// recorded queue stays empty.
		iglHelper.switchIntent("com.example.absent");
		assertNull(shadowOf(k).getNextStartedActivity());
	}
}
