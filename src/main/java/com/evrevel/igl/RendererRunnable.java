/*
 * Turns a small integer into one of iglRenderer's static lifecycle calls so it can be queued as a
 * Runnable; the activity uses code 2 with runOnGLThread, so the call runs on the GL thread.
 */
package com.evrevel.igl;

/**
 * Calls one of the renderer's static wrappers on whichever thread runs it, selected by code:
 * 0 back, 1 pause, 2 resume, any other value destroy.
 */
public final class RendererRunnable implements Runnable {
    public final int code;

    public RendererRunnable(int code) {
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 0: {
                iglRenderer.handleBack();
                return;
            }
            case 1: {
                iglRenderer.pauseRendering();
                return;
            }
            case 2: {
                iglRenderer.resumeRendering();
                return;
            }
            // Every code outside 0 to 2, negative ones included, lands here and destroys
            // rendering.
            default: {
                iglRenderer.destroyRendering();
            }
        }
    }
}
