/*
 * Feeds synthetic touches, back-key presses and IME keyboard traffic into a started Knights
 * activity and compares what the engine log records. Touches go through the decor view and keys
 * through the activity. Each step is followed by drainGl(k), or idle() for UI-side work, before
 * the log or the views are read. The IME tests open the keyboard with a length limit and a mode
 * word, then type through an InputConnection taken from the EditText, checking filtering, casing,
 * focus and the engine's text updates.
 */
package com.evrevel.igl;

import static com.evrevel.igl.GameHarness.clearEngine;
import static com.evrevel.igl.GameHarness.drainGl;
import static com.evrevel.igl.GameHarness.engine;
import static com.evrevel.igl.GameHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.evrevel.lilknights.Knights;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touches, the back key and the IME keyboard, as they reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

	/**
	 * Modes sit in the high 16 bits of openIMEKeyboard's second argument: 0x0400 << 16 is
	 * 0x04000000, which leaves the low bits free for flags such as the 3 ORed in below.
	 */
	static final int FRIENDS_CODE = 0x0400 << 16;
	static final int KNIGHTS_CUSTOM = 0x0300 << 16;

	@Before
	public void setUp() {
		clearEngine();
	}

	/**
	 * Builds a single-pointer finger event with the given pointer id at (x, y). Times and meta
	 * state are 0, and pressure and size are 1.
	 */
	static MotionEvent touch(int action, int id, float x, float y) {
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		p.id = id;
		p.toolType = MotionEvent.TOOL_TYPE_FINGER;
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		c.pressure = 1;
		c.size = 1;
		return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{p},
				new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Sends a full down/up pair of the back key, then drains GL so the resulting engine call is
	 * logged before the caller checks it.
	 */
	static void pressBack(Knights k) {
		k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		drainGl(k);
	}

	@Test
	public void touchesReachTheEngineWithIdsAndCoordinates() {
		Knights k = GameHarness.startGame();
		View window = k.getWindow().getDecorView();
		clearEngine();

		window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 3, 10, 20));
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 15, 25));
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 3, 16, 26));
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 4, 30, 40));
		window.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 4, 31, 41));
		drainGl(k);

		// Begin and end pass id, x and y as arguments, while move and cancel pass a bracketed list
		// of id-x-y triples. Pointer id 3 is reported as 3, not as its index 0, and float
		// coordinates such as 10f show as whole numbers.
		assertEquals(Arrays.asList(
				"iglRenderer.nativeTouchesBegin(3, 10, 20)",
				"iglRenderer.nativeTouchesMove([3 15 25])",
				"iglRenderer.nativeTouchesEnd(3, 16, 26)",
				"iglRenderer.nativeTouchesBegin(4, 30, 40)",
				"iglRenderer.nativeTouchesCancel([4 31 41])"), engine());
	}

	/**
	 * Two-pointer event with ids 0 and 1 at the given coordinates; size is left at its default.
	 */
	static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[2];
		float[][] xy = {{x0, y0}, {x1, y1}};
		for (int i = 0; i < 2; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[i][0];
			c[i].y = xy[i][1];
			c[i].pressure = 1;
		}
		return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aSecondFingerIsIgnoredButTheFirstStillEnds() {
		Knights k = GameHarness.startGame();
		View window = k.getWindow().getDecorView();
		clearEngine();

		window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
		// Index 1 in the shifted bits marks pointer 1 as the one going down.
		window.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 50, 60));
		window.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 11, 21, 51, 61));
		// ACTION_POINTER_UP without index bits means pointer index 0 lifted, so the first finger
		// ends at 12, 22. The second finger's down and the two-finger move leave no line at all.
		window.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, 12, 22, 52, 62));
		drainGl(k);

		assertEquals(Arrays.asList(
				"iglRenderer.nativeTouchesBegin(0, 10, 20)",
				"iglRenderer.nativeTouchesEnd(0, 12, 22)"), engine());
	}

	@Test
	public void backKeyReachesTheEngineAfterAnOpenBrowserGoesBackAndCloses() {
		Knights k = GameHarness.startGame();
		clearEngine();
		// With no browser open, the back key goes straight to nativeHandleBack.
		pressBack(k);
		assertEquals(Collections.singletonList("iglRenderer.nativeHandleBack()"), engine());

		iglBrowser.showBrowser("http://127.0.0.1/a");
		idle();
		// the page loaded, then the player followed a link: the page has history
		shadowOf(k.m_browser.m_webView).pushEntryToHistory("http://127.0.0.1/a");
		shadowOf(k.m_browser.m_webView).pushEntryToHistory("http://127.0.0.1/b");
		clearEngine();

		// While the browser is open it consumes back: first a goBack with the view still visible,
		// then a close that hides it and tells the engine. Only the third press reaches
		// nativeHandleBack.
		pressBack(k);
		assertEquals(1, shadowOf(k.m_browser.m_webView).getGoBackInvocations());
		assertEquals(View.VISIBLE, k.m_browser.m_browserView.getVisibility());
		pressBack(k);
		assertEquals(View.INVISIBLE, k.m_browser.m_browserView.getVisibility());
		assertEquals(Collections.singletonList("iglBrowser.nativeOnBrowserClose()"), engine());

		pressBack(k);
		assertEquals(Arrays.asList("iglBrowser.nativeOnBrowserClose()", "iglRenderer.nativeHandleBack()"), engine());
	}

	@Test
	public void imeOpensWithLimitAndFilterAndTypedTextDoneAndBackReachTheEngine() {
		Knights k = GameHarness.startGame();
		KeyboardEditText edit = k.m_editText;
		InputMethodManager imm = (InputMethodManager) k.getSystemService(Context.INPUT_METHOD_SERVICE);
		clearEngine();

		// Limit 6, friends code mode, initial text a.b. The open already shows the filtered text
		// AB, focuses the EditText and shows the soft keyboard.
		iglGLSurfaceView.openIMEKeyboard(6, FRIENDS_CODE, "a.b");
		idle();
		assertTrue(edit.hasFocus());
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertEquals("AB", edit.getText().toString());

		// friends code: dots removed, upper case, at most 6
		InputConnection ic = edit.onCreateInputConnection(new EditorInfo());
		// c.d.efgh with dots removed is cdefgh, upper-cased CDEFGH. Appended to AB it gives
		// ABCDEFGH, which is cut to the limit of 6: ABCDEF.
		ic.commitText("c.d.efgh", 1);
		drainGl(k);
		assertEquals("ABCDEF", edit.getText().toString());

		// Done hides the soft keyboard and returns focus to the GL view; the engine sees this as
		// nativeKeyboardClosed(true).
		ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
		drainGl(k);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertTrue(k.m_GLSurfaceView.hasFocus());

		iglGLSurfaceView.openIMEKeyboard(0, 0, "");
		idle();
		// Back seen before the IME handles it closes the keyboard with false. The log holds a
		// single text update for the commit and none for the initial text set by the open.
		edit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		drainGl(k);

		assertEquals(Arrays.asList(
				"iglRenderer.nativeUpdateText(ABCDEF)",
				"iglRenderer.nativeKeyboardClosed(true)",
				"iglRenderer.nativeKeyboardClosed(false)"), engine());
	}

	@Test
	public void imeModesUpdatesAndCloseFollowTheEngineFlags() {
		Knights k = GameHarness.startGame();
		KeyboardEditText edit = k.m_editText;
		InputConnection ic = edit.onCreateInputConnection(new EditorInfo());

		// knights custom: dots removed, case kept; flag 3 capitalises every character
		iglGLSurfaceView.openIMEKeyboard(5, KNIGHTS_CUSTOM | 3, "");
		idle();
		assertEquals(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
				edit.getInputType() & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		ic.commitText("a.B", 1);
		// keyboards that compose: the filter applies to the composing text too
		ic.setComposingText("c.", 1);
		// Committing a.B gives aB, the composing c. is filtered to c, and finishing the
		// composition keeps it: aBc, case unchanged and within the limit of 5.
		ic.finishComposingText();
		drainGl(k);
		assertEquals("aBc", edit.getText().toString());
		clearEngine();

		// an update re-applies the flags and sets the engine's text without sending it back,
		// keeps the length limit, and typing still reaches the engine
		iglGLSurfaceView.updateIMEKeyboard(FRIENDS_CODE, "x.y");
		idle();
		assertEquals("XY", edit.getText().toString());
		assertTrue(engine().isEmpty());
		// The FRIENDS_CODE word carries no flag bits, so the cap-characters flag from the previous
		// open is cleared.
		assertEquals(0, edit.getInputType() & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		// The limit of 5 from the open still applies: z.zzzz filters to ZZZZZ, XY plus that is
		// XYZZZZZ, and the cut leaves XYZZZ.
		ic.commitText("z.zzzz", 1);
		drainGl(k);
		assertEquals(Collections.singletonList("iglRenderer.nativeUpdateText(XYZZZ)"), engine());

		// after a close, typing no longer reaches the engine
		iglGLSurfaceView.closeIMEKeyboard();
		idle();
		// Clearing the field after the close changes the text but adds no line, so the log still
		// holds only the earlier update.
		edit.getText().clear();
		drainGl(k);
		assertEquals(Collections.singletonList("iglRenderer.nativeUpdateText(XYZZZ)"), engine());
	}
}
