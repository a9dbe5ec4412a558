/*
 * Checks the order of engine calls during start-up and the activity lifecycle, the splash screen's
 * visibility, and audio focus changes. Tests either use GameHarness.startGame or step an
 * ActivityController by hand, so the renderer can be called before the activity is fully up.
 * Pause, resume and window focus are driven through the controller, with drainGl after each step
 * so queued engine calls are logged before the comparison.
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
import android.media.AudioManager;
import android.view.View;

import com.evrevel.lilknights.Knights;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start, the lifecycle and focus, and audio focus, as they reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		clearEngine();
	}

	@Test
	public void startSendsPathsAndSurfaceThenFramesAndSplashStaysUntilEngineHidesIt() {
		Knights k = GameHarness.startGame();
		View decor = k.getWindow().getDecorView();
		int w = decor.getWidth();
		int h = decor.getHeight();
		// The surface is expected to be landscape; the expected renderer lines reuse the decor
		// width and height.
		assertTrue(w > h);

		// Five path setters come first, in this order, then surface creation with width and height
		// given twice, one surface change and one render.
		assertEquals(Arrays.asList(
				"iglHelper.nativeSetApkPath(" + k.getApplicationInfo().sourceDir + ")",
				"iglHelper.nativeSetInternalAssetPath(" + k.getDir("assets", Context.MODE_PRIVATE) + ")",
				"iglHelper.nativeSetInternalDocPath(" + k.getFilesDir() + ")",
				"iglHelper.nativeSetInternalLibPath(" + k.getDir("lib", Context.MODE_PRIVATE) + ")",
				"iglHelper.nativeSetInternalCachePath(" + k.getDir("cache", Context.MODE_PRIVATE) + ")",
				"iglRenderer.nativeOnSurfaceCreated(" + w + ", " + h + ", " + w + ", " + h + ")",
				"iglRenderer.nativeOnSurfaceChanged(" + w + ", " + h + ")",
				"iglRenderer.nativeRender()"), engine());

		// the splash covers the game until the engine hides it
		k.m_GLSurfaceView.m_iglRenderer.onDrawFrame(null);
		assertEquals(View.VISIBLE, k.m_splashScreen.getVisibility());
		iglHelper.hideSplashScreen();
		idle();
		assertEquals(View.GONE, k.m_splashScreen.getVisibility());
	}

	@Test
	public void rendererWaitsForTheLoadAndForALandscapeSurface() {
		// Created but not started, the activity already has a renderer, but its surface and frame
		// callbacks produce no engine call.
		ActivityController<Knights> c = Robolectric.buildActivity(Knights.class).create();
		iglRenderer renderer = c.get().m_GLSurfaceView.m_iglRenderer;
		clearEngine();
		renderer.onSurfaceCreated(null, null);
		renderer.onDrawFrame(null);
		assertTrue(engine().isEmpty());

		c.start().postCreate(null).resume().visible();
		idle();
		View decor = c.get().getWindow().getDecorView();
		int w = decor.getWidth();
		int h = decor.getHeight();
		// The portrait size (h, w) produces nothing. The frame after the load still renders, and
		// only the landscape size (w, h) creates and then changes the surface, after that render.
		renderer.onSurfaceChanged(null, h, w);
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, w, h);
		assertEquals(Arrays.asList(
				"iglRenderer.nativeRender()",
				"iglRenderer.nativeOnSurfaceCreated(" + w + ", " + h + ", " + w + ", " + h + ")",
				"iglRenderer.nativeOnSurfaceChanged(" + w + ", " + h + ")"), engine());
	}

	@Test
	public void pauseResumeAndFocusReachTheEngine() {
		ActivityController<Knights> c = Robolectric.buildActivity(Knights.class);
		Knights k = GameHarness.startGame(c);
		// Focus is gained and drained before clearing, so the log starts from a focused, running
		// activity.
		c.windowFocusChanged(true);
		drainGl(k);
		clearEngine();

		c.pause();
		drainGl(k);
		c.resume();
		drainGl(k);
		c.windowFocusChanged(false);
		drainGl(k);

		assertEquals(Arrays.asList(
				"iglRenderer.nativeOnPause()",
				"iglRenderer.nativeOnResume()",
				"iglActivity.nativeOnWindowFocusChanged(false)"), engine());
		// the splash covers the game again after a resume
		assertEquals(View.VISIBLE, k.m_splashScreen.getVisibility());
	}

	@Test
	public void resumeWithoutFocusWaitsForFocusAndResumesOnce() {
		ActivityController<Knights> c = Robolectric.buildActivity(Knights.class);
		Knights k = GameHarness.startGame(c);
		c.pause();
		c.windowFocusChanged(false);
		drainGl(k);
		clearEngine();

		// Resuming without focus does not resume the engine. The first focus gain reports focus
		// and then resumes, and a later lose/gain pair only reports focus, without a second
		// resume.
		c.resume();
		drainGl(k);
		assertFalse(engine().contains("iglRenderer.nativeOnResume()"));
		c.windowFocusChanged(true);
		drainGl(k);
		c.windowFocusChanged(false);
		c.windowFocusChanged(true);
		drainGl(k);

		assertEquals(Arrays.asList(
				"iglActivity.nativeOnWindowFocusChanged(true)",
				"iglRenderer.nativeOnResume()",
				"iglActivity.nativeOnWindowFocusChanged(false)",
				"iglActivity.nativeOnWindowFocusChanged(true)"), engine());
	}

	@Test
	public void audioFocusLossAndGainReachTheEngine() {
		Knights k = GameHarness.startGame();
		AudioManager am = (AudioManager) k.getSystemService(Context.AUDIO_SERVICE);
		// The listener comes from the last recorded focus request, the one the game made while
		// starting.
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(am).getLastAudioFocusRequest().listener;
		assertTrue(iglAudioHelper.canWePlayMusic());
		clearEngine();

		// A transient loss stops music and a gain allows it again, each with one engine call and
		// nothing else.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(iglAudioHelper.canWePlayMusic());
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(iglAudioHelper.canWePlayMusic());

		assertEquals(Arrays.asList(
				"iglAudioHelper.suspendMusicPlayback()",
				"iglAudioHelper.resumeMusicPlayback()"), engine());
	}
}
