/*
 * Connects the GL render thread and input events to native code. Static wrappers forward touches,
 * text, back presses and lifecycle events straight to native methods. The GLSurfaceView callbacks
 * pace frames: onDrawFrame renders once the activity reports the app fully loaded, throttles
 * toward 60 frames per second and polls for a debugger about every five seconds. Native surface
 * setup is deferred from onSurfaceCreated, which only sets surfaceReady, to the next landscape
 * onSurfaceChanged.
 */
package com.evrevel.igl;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class iglRenderer implements GLSurfaceView.Renderer {

	/**
	 * Read by onSurfaceChanged as a fallback screen size and as the sizes given to native setup;
	 * this class never assigns them.
	 */
	public int surfaceWidth;
    public int surfaceHeight;
	
	public static void touchesBegin(int id, float x, float y) {
		nativeTouchesBegin(id, x, y);
	}

	public static void touchesEnd(int id, float x, float y) {
		nativeTouchesEnd(id, x, y);
	}
	
	public static void keyboardClosed(boolean isOpen) {
		nativeKeyboardClosed(isOpen);
	}
	
	public static void touchesCancel(int[] id, float[] x, float[] y) {
		nativeTouchesCancel(id, x, y);
	}

	public static void touchesMove(int[] id, float[] x, float[] y) {
		nativeTouchesMove(id, x, y);
	}

	public static void handleBack() {
		nativeHandleBack();
	}

    public static void pauseRendering() {
    	nativeOnPause();
    }
    
    public static void resumeRendering() {
    	nativeOnResume();
    }
    
    public static void destroyRendering() {
    	nativeOnDestroy();
    }
	
    public static void surfaceDestroyed() {
    	nativeOnSurfaceDestroyed();
    }
    
	public static void updateText(String text) {
		nativeUpdateText(text);
	}

	// Lifecycle bookkeeping on the UI thread; the natives go through RendererRunnable and code 28
	public void onPause() {
		Log.d("iglRenderer", "onPause");
	}

	public void onResume() {
		// The first frame after a resume does not count the paused time
		lastFrameTime = System.nanoTime();
	}

	public void onDestroy() {
		Log.d("iglRenderer", "onDestroy");
	}

	public void onSurfaceDestroyed() {
		// The next surface must be created before setup runs again
		surfaceReady = false;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {

		// dt is the nanoseconds since the previous frame began, or since onResume or surface setup
		// reset lastFrameTime.
		long now = System.nanoTime();
		long dt = now - lastFrameTime;

		// This branch only yields and never sleeps, and exceptions from nativeRender are swallowed
		// here alone.
		if(yieldBetweenFrames) {
			try {
				Thread.yield();
				if( true == iglActivity.m_activity.app_fully_loaded) {
					nativeRender();
				}
			} catch (Exception e) {
			}
		} else {
			if( true == iglActivity.m_activity.app_fully_loaded) {
				nativeRender();
			}
			// 16666666 ns is one frame at 60 per second. For dt of 10000000 the sleep is 6666666
			// times 2 over 1000000, which is 13 ms after integer division.
			if (dt < 16666666) {
				try {
					// throttle the frame rate with twice the remaining frame time
					Thread.sleep((16666666 - dt) * 2 / 1000000);
				} catch (Exception e) {
				}
			}	
		}
		
		lastFrameTime = now;

		if(iglActivity.m_activity.isNativeDebug == false) {
			// check to see if something attaches again
			debuggerCheckTimer += dt;
			// Summing dt means the check fires after about 5 s of frames, e.g. 300 frames of 16.7
			// ms.
			if (debuggerCheckTimer >= 5000000000L) {
				debuggerCheckTimer = 0;
				if (Debug.isDebuggerConnected()) {
					iglActivity.m_activity.runOnUiThread(new IglDispatchRunnable(29));
				}
			}
		}	
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		// Native setup runs once per created surface and only for a landscape size; a portrait
		// change leaves surfaceReady set, so a later landscape change still triggers it.
		if (surfaceReady && width > height) {
			surfaceReady = false;
			lastFrameTime = System.nanoTime();

			int screenWidth;
			int screenHeight;

			Point realSize = new Point();
			// getDisplay is null while the view is detached, so the stored surface size is used
			// instead.
			if(iglGLSurfaceView.m_iglGLSurfaceView.getDisplay() != null) {
                iglGLSurfaceView.m_iglGLSurfaceView.getDisplay().getRealSize( realSize );
            } else {
                realSize.x = iglGLSurfaceView.m_iglGLSurfaceView.m_iglRenderer.surfaceWidth;
                realSize.y = iglGLSurfaceView.m_iglGLSurfaceView.m_iglRenderer.surfaceHeight;
            }
			screenWidth = realSize.x;
			screenHeight = realSize.y;

			// figure out the longest and shortest side of the screen
			int longestSide = (screenWidth > screenHeight) ? screenWidth : screenHeight;
			int shortestSide = (longestSide == screenWidth) ? screenHeight : screenWidth;

            iglRenderer renderer = iglGLSurfaceView.m_iglGLSurfaceView.m_iglRenderer;
            int width_temp = renderer.surfaceWidth;
            int height_temp = renderer.surfaceHeight;
            // Swaps so the width passed is the larger side, e.g. 1080 by 2220 becomes 2220 by
            // 1080.
            if(renderer.surfaceHeight > renderer.surfaceWidth)
            {   width_temp = renderer.surfaceHeight;
                height_temp = renderer.surfaceWidth;
            }
			
			nativeOnSurfaceCreated(longestSide, shortestSide, width_temp, height_temp);
			nativeOnSurfaceChanged(width, height);
		}
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Only marks the surface; native setup waits for onSurfaceChanged, which has the final
		// size.
		surfaceReady = true;
	}

    private native static void nativeUpdateText(String text);
    private native static void nativeOnPause();
    private native static void nativeOnResume();
    private native static void nativeOnDestroy();
    private native static void nativeRender();
    private native static void nativeHandleBack();
    private native static void nativeOnSurfaceChanged(int width, int height);
    private native static void nativeOnSurfaceCreated(int longestSide, int shortestSide, int screenWidth, int screenHeight);
    private native static void nativeOnSurfaceDestroyed();
    private native static void nativeKeyboardClosed(boolean isOpen);
	private native static void nativeTouchesBegin(int id, float x, float y);
	private native static void nativeTouchesEnd(int id, float x, float y);
	private native static void nativeTouchesCancel(int[] id, float[] x, float[] y);
	private native static void nativeTouchesMove(int[] id, float[] x, float[] y);
	
    public static boolean yieldBetweenFrames = false;
    /**
     * Static, so every renderer instance shares it, and onSurfaceDestroyed clears it.
     */
    public static boolean surfaceReady;
    public static long debuggerCheckTimer;
    public long lastFrameTime;
}
