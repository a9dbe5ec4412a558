/*
 * Helpers shared by the Robolectric tests. startGame runs setup, then calls the renderer's create,
 * size and draw callbacks by hand at the window size. drainGl and onGl queue work on the GL view
 * and wait on a latch, then idle the main looper so that posts from that work run. Tests read the
 * engine's side through the file named by IGL_ENGINE_LOG: clearEngine deletes it and engine()
 * returns its lines.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.evrevel.lilknights.Knights;

import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for tests and the start class: builds Knights as Android would, plays the
 * GL thread that Robolectric does not run, and reads what reached the engine stand-in.
 */
public final class GameHarness {

	private GameHarness() {
	}

	/** Knights built and resumed, the surface created at the window's size, GL events run. */
	public static Knights startGame() {
		return startGame(Robolectric.buildActivity(Knights.class));
	}

	public static Knights startGame(ActivityController<Knights> controller) {
		Knights knights = controller.setup().get();
		// Idled first so work posted during setup is done before the decor size is read.
		idle();
		View decor = knights.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		// The decor can still measure zero here, and the display metrics then give a usable
		// surface size.
		if (width <= 0 || height <= 0) {
			DisplayMetrics dm = knights.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		iglRenderer renderer = knights.m_GLSurfaceView.m_iglRenderer;
		// Called in the order a surface would: create, size, then one frame, all with null GL
		// objects.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		renderer.onDrawFrame(null);
		idle();
		// Lets anything the frame queued on the GL thread finish before the test begins.
		drainGl(knights);
		return knights;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until everything queued on the GL view's thread so far has run, then idles the main looper. */
	public static void drainGl(iglActivity activity) {
		CountDownLatch drained = new CountDownLatch(1);
		// Queue events run in order, so the latch counts down only after everything queued before
		// it.
		activity.m_GLSurfaceView.queueEvent(drained::countDown);
		try {
			// Waits at most 5 s. A timeout returns quietly, so a stuck GL thread shows up as later
			// assertion failures.
			drained.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		idle();
	}

	/** Runs what the engine calls on the GL thread, waits for it, idles the main looper and gives its result. */
	public static <T> T onGl(iglActivity activity, Callable<T> call) {
		AtomicReference<T> out = new AtomicReference<T>();
		activity.runOnGLThread(() -> {
			try {
				out.set(call.call());
			} catch (Exception e) {
				// Checked exceptions are wrapped so the Runnable can throw them, and the result
				// then stays null.
				throw new RuntimeException(e);
			}
		});
		drainGl(activity);
		// Null if the call threw, or if it had not finished within the drain wait.
		return out.get();
	}

	public static void onGl(iglActivity activity, Runnable call) {
		activity.runOnGLThread(call);
		drainGl(activity);
	}

	/** Polls the condition for up to millis, idling the main looper between tries. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// The condition is tested before the deadline check, so it is tried at least once even
		// when millis is 0.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// A 20 ms pause between tries gives background threads time to move on.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
	}

	public static File engineLog() {
		// IGL_ENGINE_LOG must be set, because new File(null) throws NullPointerException.
		return new File(System.getenv("IGL_ENGINE_LOG"));
	}

	/** Forgets what the engine received so far. */
	public static void clearEngine() {
		// The file is deleted rather than emptied; engine() treats a missing file as no lines.
		engineLog().delete();
	}

	/** The lines the engine received since the last clearEngine, without the "engine: " prefix. */
	public static List<String> engine() {
		List<String> lines = new ArrayList<String>();
		File log = engineLog();
		if (!log.exists()) {
			return lines;
		}
		try {
			for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
				// Strips the 8-character "engine: " prefix and leaves other lines unchanged.
				lines.add(line.startsWith("engine: ") ? line.substring(8) : line);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return lines;
	}

	/** Waits up to millis for the engine to receive the given line. */
	public static boolean engineGot(String line, long millis) {
		return waitFor(() -> engine().contains(line), millis);
	}

	// Strings as the engine passes them: UTF-32 in the machine's byte order
	static byte[] utf32(String s) {
		// For example, "A" becomes the bytes 41 00 00 00 on a little-endian machine.
		return s.getBytes(Charset.forName(ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN ? "UTF-32LE" : "UTF-32BE"));
	}

	static String text(Notification n) {
		// String.valueOf gives "null" when the text extra is missing, instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	// The view's margins and size, as the engine placed it
	static void assertPlaced(View v, int x, int y, int w, int h) {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		// Compared as one string so that a failure prints all four values at once.
		assertEquals(x + "," + y + "," + w + "," + h, p.leftMargin + "," + p.topMargin + "," + p.width + "," + p.height);
	}
}
