/*
 * Calls the game's dialog entry points and checks what Robolectric shows: title, message, visible
 * button labels and cancelability. It also checks the callback code the engine log receives when a
 * button is clicked. latest() idles the main looper first, because the dialogs are posted there.
 * The out-of-space case runs on its own thread because that call is expected to hold its caller.
 * The spinner case uses the activity controller to pause and resume.
 */
package com.evrevel.igl;

import static com.evrevel.igl.GameHarness.clearEngine;
import static com.evrevel.igl.GameHarness.engine;
import static com.evrevel.igl.GameHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.evrevel.lilknights.Knights;
import com.evrevel.lilknights.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The engine's dialogs, the special dialogs and the loading spinner. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	/**
	 * The order labels() reads buttons in, so expected lists always go positive, negative,
	 * neutral.
	 */
	static final int[] BUTTONS = {
		DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL
	};

	@Before
	public void setUp() {
		clearEngine();
	}

	static AlertDialog latest() {
		idle();
		// The cast holds only for alert dialogs; the spinner is fetched through ShadowDialog
		// instead.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The labels of the dialog's visible buttons, positive, negative, neutral. */
	static List<String> labels(AlertDialog d) {
		List<String> labels = new ArrayList<String>();
		for (int which : BUTTONS) {
			Button b = d.getButton(which);
			// Buttons that exist but are hidden are left out, so the list holds only what a user
			// could press.
			if (b != null && b.getVisibility() == View.VISIBLE) {
				labels.add(b.getText().toString());
			}
		}
		return labels;
	}

	@Test
	public void engineDialogShowsItsButtonAndTheClickReachesTheEngine() {
		Knights k = GameHarness.startGame();
		// Cleared after startup so the engine log holds only what this test's click sends.
		clearEngine();

		iglHelper.showCannotGoBackDialog();
		AlertDialog d = latest();
		assertTrue(d.isShowing());
		assertTrue(iglHelper.isAlertDialogShowing());
		assertEquals(k.getString(R.string.cannot_go_back_title), shadowOf(d).getTitle().toString());
		assertEquals(k.getString(R.string.cannot_go_back_message), shadowOf(d).getMessage().toString());
		assertEquals(Collections.singletonList("OK"), labels(d));
		assertFalse(shadowOf(d).isCancelable());

		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(iglHelper.isAlertDialogShowing());
		assertEquals(Collections.singletonList("iglHelper.nativeDialogCallback(2)"), engine());
	}

	@Test
	public void eachFlagGetsAButtonThatSendsItAndDontBlockMakesItCancelable() {
		Knights k = GameHarness.startGame();
		clearEngine();

		k.showDialogOnUiThread("t", "m", iglHelper.DIALOG_BUTTON_YES_NO_CANCEL);
		AlertDialog d = latest();
		// The expected slots are Cancel on positive, Yes on negative and No on neutral.
		assertEquals(Arrays.asList("Cancel", "Yes", "No"), labels(d));
		assertFalse(shadowOf(d).isCancelable());
		// The neutral slot, labelled No, is expected to send 16. The next latest() idles, so the
		// click is handled before the second dialog.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		// DONT_BLOCK is OR-ed into the button flags and must make the dialog cancelable.
		k.showDialogOnUiThread("t", "m", iglHelper.DIALOG_BUTTON_ABORT_RETRY_IGNORE | iglHelper.DIALOG_BUTTON_DONT_BLOCK);
		d = latest();
		assertEquals(Arrays.asList("Retry", "Abort", "Ignore"), labels(d));
		assertTrue(shadowOf(d).isCancelable());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Both callbacks in click order: 16 from No, then 32 from Retry.
		assertEquals(Arrays.asList("iglHelper.nativeDialogCallback(16)", "iglHelper.nativeDialogCallback(32)"), engine());
	}

	@Test
	public void networkRetryAndHtmlErrorDialogs() {
		GameHarness.startGame();
		clearEngine();

		// The arguments are message then title, as the assertions below show.
		iglHelper.showGetServerTimeNetworkErrorRetryDialog("HTTP 503", "No connection");
		AlertDialog d = latest();
		assertEquals("No connection", shadowOf(d).getTitle().toString());
		assertEquals("HTTP 503", shadowOf(d).getMessage().toString());
		assertEquals(Collections.singletonList("Retry"), labels(d));
		assertFalse(shadowOf(d).isCancelable());
		assertTrue(iglHelper.isAlertDialogShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Collections.singletonList("iglHelper.nativeDialogCallback(32)"), engine());

		// The URL becomes the title and the error text becomes the message.
		iglHelper.showReceivedHTMLErrorDialog("http://127.0.0.1/page", "404");
		d = latest();
		assertEquals("http://127.0.0.1/page", shadowOf(d).getTitle().toString());
		assertEquals("404", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertFalse(iglHelper.isAlertDialogShowing());
		// The log was not cleared, so this is still the Retry line. The HTML dialog's button
		// closes it without adding a callback.
		assertEquals(Collections.singletonList("iglHelper.nativeDialogCallback(32)"), engine());
	}

	@Test
	public void outOfSpaceParksTheGameThreadAndOkEndsTheProcess() throws Exception {
		Knights k = GameHarness.startGame();
		// Runs off the test thread because the call is expected to hold its caller until OK; on
		// the main thread it would block the test.
		Thread game = new Thread(iglHelper::showOutOfSpaceDialog);
		game.start();
		try {
			// Polled because the dialog appears from the other thread at no fixed time.
			assertTrue(GameHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
			AlertDialog d = latest();
			assertEquals(k.getString(R.string.out_of_space_title), shadowOf(d).getTitle().toString());
			assertEquals(k.getString(R.string.out_of_space_message), shadowOf(d).getMessage().toString());
			assertFalse(shadowOf(d).isCancelable());
			// Still alive while the dialog is up, showing that the caller is held.
			assertTrue(game.isAlive());

			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// ShadowProcess records the kill instead of ending the JVM, so the test can assert it.
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		} finally {
			// Frees the held thread whatever happened, and the join is bounded so teardown cannot
			// hang.
			game.interrupt();
			game.join(5000);
		}
	}

	@Test
	public void loadingSpinnerShowsStaysHiddenWhilePausedAndGoes() {
		// Built here so the test keeps the controller it needs for pause and resume.
		ActivityController<Knights> c = Robolectric.buildActivity(Knights.class);
		Knights k = GameHarness.startGame(c);

		iglHelper.showLoadingSpinnerDialog();
		idle();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog);
		assertTrue(spinner.isShowing());

		c.pause();
		// The same dialog instance hides while paused and shows again on resume.
		assertFalse(spinner.isShowing());
		c.resume();
		assertTrue(spinner.isShowing());

		iglHelper.dismissLoadingSpinnerDialog();
		idle();
		assertFalse(spinner.isShowing());
	}
}
