/*
 * Runs the game once under Robolectric as a manual check rather than an assertion test. It starts
 * Knights through GameHarness, draws a few frames on the renderer directly, drains the GL work,
 * and prints the window size and the part of the engine log written during this run. Then it
 * renders the decor view into a bitmap of the renderer's surface size and writes it as a PNG.
 */
package com.evrevel.igl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrevel.lilknights.Knights;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game under Robolectric and does the host's part: builds Knights as Android would
 * (landscape), plays the GL thread, prints the lines the engine received and saves the window as
 * target/screen.png. Not part of the normal test run:
 * mvn -B test -Dtest=StartKnights -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartKnights {

	/**
	 * The loop starts at 1, so FRAMES 5 draws 4 frames here before drainGl.
	 */
	static final int FRAMES = 5;

	@Test
	public void start() throws Exception {
		// only the lines of this run are printed
		String logPath = System.getenv("IGL_ENGINE_LOG");
		File log = logPath != null ? new File(logPath) : null;
		// Size of the log before the run; a missing log counts as 0.
		long logStart = (log != null && log.exists()) ? log.length() : 0;

		Knights knights = GameHarness.startGame();
		for (int i = 1; i < FRAMES; i++) {
			knights.m_GLSurfaceView.m_iglRenderer.onDrawFrame(null);
		}
		GameHarness.drainGl(knights);
		View decor = knights.getWindow().getDecorView();
		// the renderer was given the window's size (landscape: longest side first)
		int width = knights.m_GLSurfaceView.m_iglRenderer.surfaceWidth;
		int height = knights.m_GLSurfaceView.m_iglRenderer.surfaceHeight;

		System.out.println("StartKnights: window " + width + "x" + height);
		if (log == null) {
			System.out.println("StartKnights: IGL_ENGINE_LOG is not set");
		} else if (!log.exists()) {
			System.out.println("StartKnights: no engine log at " + log);
		} else {
			try (RandomAccessFile in = new RandomAccessFile(log, "r")) {
				in.seek(logStart);
				// Only bytes added since logStart are read, e.g. 1000 bytes before and 1500 after
				// gives 500; the int cast limits this to under 2 GB.
				byte[] bytes = new byte[(int) (in.length() - logStart)];
				in.readFully(bytes);
				System.out.println("StartKnights: engine log (" + log + "):");
				System.out.print(new String(bytes, StandardCharsets.UTF_8));
			}
		}

		// the window drawn into a bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File screen = new File("target", "screen.png");
		// Creates target if it is not there yet.
		screen.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(screen)) {
			// PNG is lossless, so Android ignores the quality value 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("StartKnights: saved " + screen.getAbsolutePath());
	}
}
