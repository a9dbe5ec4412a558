/*
 * Runnable that forwards one id and an x, y position to the UI thread as a RendererFloatRunnable,
 * folding its own modes into two.
 */
package com.evrevel.igl;

public final class DispatchFloatsTask implements Runnable {
	// Variables
	public final int mode, id;
	public final iglGLSurfaceView surfaceView;
	public final float posX, posY;

	//******************************************************************
	public DispatchFloatsTask(final iglGLSurfaceView surfaceView,
							  final int id, final float posX, final float posY,
							  final int mode) {
		this.mode = mode;
		this.surfaceView = surfaceView;
		this.id = id;
		this.posX = posX;
		this.posY = posY;
	}

	//******************************************************************
	@Override
	public void run() {
		// Modes 0 and 1 post RendererFloatRunnable mode 0; mode 2 and every other value post mode
		// 1. For example, mode 3 posts mode 1.
		switch (mode) {
			case 0:
				// iglActivity.m_activity must already be set, because it is used here without a
				// null check.
				iglActivity.m_activity.runOnUiThread(new RendererFloatRunnable(id, posX, posY, 0));
				break;
			case 1:
				iglActivity.m_activity.runOnUiThread(new RendererFloatRunnable(id, posX, posY, 0));
				break;
			case 2:
				iglActivity.m_activity.runOnUiThread(new RendererFloatRunnable(id, posX, posY, 1));
				break;
			default:
				iglActivity.m_activity.runOnUiThread(new RendererFloatRunnable(id, posX, posY, 1));
				break;
		}
	}
	
}
