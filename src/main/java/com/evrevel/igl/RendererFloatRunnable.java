/*
 * Packs one touch point (pos, x, y) for the renderer; when run, op 0 begins the touch and any
 * other value ends it.
 */
package com.evrevel.igl;

public final class RendererFloatRunnable implements Runnable {

	public RendererFloatRunnable(int pos$, float x$, float y$, int op$) {
		pos = pos$;
		x = x$;
		y = y$;
		op = op$;
	}

	@Override
	public void run() {
		switch(op){
		case 0:
			iglRenderer.touchesBegin(pos, x, y);
			break;
		default:
			iglRenderer.touchesEnd(pos, x, y);
		}
	}

	public final int pos;
	public final float x;
	public final float y;
	public final int op;
}
