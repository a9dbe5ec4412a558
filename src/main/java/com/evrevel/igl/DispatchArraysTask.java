/*
 * Runnable that, when run, hands arrays of ids and x and y coordinates to the UI thread wrapped in
 * a RendererArrayRunnable.
 */
package com.evrevel.igl;

public final class DispatchArraysTask implements Runnable {
	// Variables
	public final int mode;
	public final iglGLSurfaceView surfaceView;
	public final int[] ids;
	public final float[] xs, ys;

	//******************************************************************
	public DispatchArraysTask(final iglGLSurfaceView surfaceView,
							  final int[] ids, final float[] xs, final float[] ys,
							  final int mode) {
		this.mode = mode;
		this.surfaceView = surfaceView;
		this.ids = ids;
		this.xs = xs;
		this.ys = ys;
	}

	//******************************************************************
	@Override
	public void run() {
		// The mode is inverted on the way through: 0 becomes RendererArrayRunnable mode 1, and any
		// other value becomes mode 0.
		switch (mode) {
			case 0:
				// iglActivity.m_activity must be non-null when this runs, because it is used
				// without a check.
				iglActivity.m_activity.runOnUiThread(new RendererArrayRunnable(ids, xs, ys, 1));
				break;
			default:
				iglActivity.m_activity.runOnUiThread(new RendererArrayRunnable(ids, xs, ys, 0));
				break;
		}
	}
	
}
