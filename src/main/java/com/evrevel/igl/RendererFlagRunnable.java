/*
 * Passes one boolean to iglRenderer.keyboardClosed when run, so the call can be deferred to
 * whichever thread runs it.
 */
package com.evrevel.igl;

public final class RendererFlagRunnable implements Runnable {

	public RendererFlagRunnable(boolean enabled$) {
		enabled = enabled$;
	}

	@Override
	public void run() {
		iglRenderer.keyboardClosed(enabled);
	}

	public final boolean enabled;
}
