/*
 * Tests the support-message form that the engine drives: an overlay holding one EditText, placed,
 * shown, filled and hidden through static iglSupportManager calls. Those calls are made on the GL
 * thread through GameHarness.onGl, as the engine would make them, and the UI work they post is
 * idled before asserting. The soft keyboard is checked both through the shadow InputMethodManager
 * and through the static keyboardIsOpened flag, which the keyboard-closing paths must keep in
 * step. Taps are built from raw down and up MotionEvents dispatched to the field or to the
 * overlay.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrevel.lilknights.Knights;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportInputTest {

	Knights k;
	iglSupportManager m;
	EditText field;

	@Before
	public void setUp() {
		// The flag is static, so it is reset here or one test's open keyboard would leak into the
		// next.
		iglSupportManager.keyboardIsOpened = false;
		k = GameHarness.startGame();
		// Static instance set up while the game starts; its field is the one every test drives.
		m = iglSupportManager.m_supportManager;
		field = m.m_editText;
		GameHarness.clearEngine();
	}

	// What the engine calls runs on the GL thread; posted UI work is idled after
	<T> T gl(Callable<T> call) {
		return GameHarness.onGl(k, call);
	}

	boolean imeShown() {
		return shadowOf((InputMethodManager) k.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	/**
	 * Down and up at the same point 50 ms apart, which the views treat as a tap; both events are
	 * recycled after dispatch.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	// The form as the engine opens it: placed, shown, keyboard opened by a tap on the field
	void openForm() {
		// Placement comes first because showing assumes the field is already laid out.
		assertTrue(gl(() -> iglSupportManager.initializeSupportInputView(100, 200, 400, 60)));
		assertTrue(gl(() -> iglSupportManager.showSupportInputView("Your message")));
		tap(field, 10, 10);
		assertTrue(imeShown());
	}

	@Test
	public void initializePlacesTheFieldWithTheBottomMarginFromTheSurfaceHeight() {
		int surface = k.m_GLSurfaceView.m_iglRenderer.surfaceHeight;
		assertTrue(surface > 0);
		assertTrue(gl(() -> iglSupportManager.initializeSupportInputView(100, 200, 400, 60)));
		GameHarness.assertPlaced(field, 100, 200, 400, 60);
		// Bottom margin is surface height minus 260, that is 200 + 60 from the arguments; with a
		// surface of 1000 it is 740, as the restore test checks.
		assertEquals(surface - 260, ((ViewGroup.MarginLayoutParams) field.getLayoutParams()).bottomMargin);
	}

	@Test
	public void showSupportInputViewShowsTheFieldWithTheHintAndKeepsItsText() {
		assertEquals(View.INVISIBLE, m.m_supportInputView.getVisibility());
		// Text set before showing must survive the show, which only changes the hint.
		GameHarness.onGl(k, () -> iglSupportManager.setInputText("typed before"));
		assertTrue(gl(() -> iglSupportManager.showSupportInputView("Your message")));
		assertEquals(View.VISIBLE, m.m_supportInputView.getVisibility());
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals("Your message", field.getHint().toString());
		assertEquals("typed before", field.getText().toString());
		assertTrue(field.hasFocus());
	}

	@Test
	public void setAndGetInputText() {
		GameHarness.onGl(k, () -> iglSupportManager.setInputText("help: I lost my sword"));
		assertEquals("help: I lost my sword", field.getText().toString());
		field.setText("typed by the player");
		// The read goes through the GL thread and returns what the player typed, not the text set
		// earlier.
		assertEquals("typed by the player", gl(iglSupportManager::getInputText));
	}

	@Test
	public void tapOnTheFieldOpensTheKeyboardAndDoneClosesIt() {
		openForm();
		assertTrue(iglSupportManager.keyboardIsOpened);
		assertTrue(field.hasFocus());

		// Done closes the keyboard and clears the flag but leaves the form on screen.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(imeShown());
		assertFalse(iglSupportManager.keyboardIsOpened);
		assertEquals(View.VISIBLE, field.getVisibility());
	}

	@Test
	public void tapOutsideTheFieldClosesTheKeyboard() {
		openForm();
		// a drag outside the field leaves the keyboard open
		long t = SystemClock.uptimeMillis();
		View overlay = m.m_supportInputView;
		// Down at y 600, move to 400, up at 400: a drag, not a tap, so the keyboard must stay
		// open.
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 600, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, 400, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 400, 0));
		assertTrue(imeShown());

		tap(overlay, 5, 600);
		assertFalse(imeShown());
		assertFalse(iglSupportManager.keyboardIsOpened);

		// keyboard closed: touches on the overlay pass through to the game under it
		long u = SystemClock.uptimeMillis();
		// false means the overlay did not consume the touch, so it goes on to the game view.
		assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(u, u, MotionEvent.ACTION_DOWN, 5, 600, 0)));
	}

	@Test
	public void hideSupportInputViewHidesFieldAndKeyboard() {
		openForm();
		// true here because the form was visible; the second call below returns false.
		assertTrue(gl(iglSupportManager::hideSupportInputView));
		assertEquals(View.INVISIBLE, m.m_supportInputView.getVisibility());
		assertEquals(View.INVISIBLE, field.getVisibility());
		assertFalse(imeShown());
		assertFalse(iglSupportManager.keyboardIsOpened);
		// already hidden
		assertFalse(gl(iglSupportManager::hideSupportInputView));
	}

	@Test
	public void hideInputKeyboardClosesOnlyTheKeyboard() {
		openForm();
		// Unlike hideSupportInputView, the overlay and field stay visible.
		GameHarness.onGl(k, () -> iglSupportManager.hideInputKeyboard());
		assertFalse(imeShown());
		assertFalse(iglSupportManager.keyboardIsOpened);
		assertEquals(View.VISIBLE, m.m_supportInputView.getVisibility());
		assertEquals(View.VISIBLE, field.getVisibility());
	}

	@Test
	public void restoreReplacesTheFieldForTheNewSurfaceHeight() {
		assertTrue(gl(() -> iglSupportManager.initializeSupportInputView(100, 200, 400, 60)));
		// the surface changes size as iglGLSurfaceView.onSizeChanged reports it
		k.m_GLSurfaceView.m_iglRenderer.surfaceHeight = 1000;
		k.onSizeChanged(1800, 1000);
		GameHarness.idle();
		// 1000 - 260 = 740: the margin is recomputed from the new height while the placement stays
		// the same.
		assertEquals(740, ((ViewGroup.MarginLayoutParams) field.getLayoutParams()).bottomMargin);
		GameHarness.assertPlaced(field, 100, 200, 400, 60);
	}
}
