/*
 * Carries a batch of touch points to the renderer; when run, it cancels or moves them depending on
 * op.
 */
package com.evrevel.igl;

public final class RendererArrayRunnable implements Runnable {

	public RendererArrayRunnable(int[] stableIds$, float[] xi$, float[] yi$, int op$) {
		stableIds = stableIds$;
		xi = xi$;
		yi = yi$;
		op = op$;
	}

	@Override
	public void run() {
		// Only op 0 selects cancel; every other value, not just 1, falls through to move.
		switch(op){
		case 0:
			iglRenderer.touchesCancel(stableIds, xi, yi);
			break;
		default:
			iglRenderer.touchesMove(stableIds, xi, yi);
		}
	}

	public final int[] stableIds;
	public final float[] xi;
	public final float[] yi;
	public final int op;
}
