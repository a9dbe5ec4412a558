/*
 * EditText that holds a reference to an iglGLSurfaceView. When back is pressed before the input
 * method handles it, the field returns focus to that view and tells the view that the keyboard
 * closed. setiglGLSurfaceView must be called before any back key arrives, or surfaceView is still
 * null.
 */
package com.evrevel.igl;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public final class KeyboardEditText extends EditText
{
    // Variables
    public iglGLSurfaceView surfaceView;

	//******************************************************************
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first in both handlers, so normal key handling always happens before the
		// extra checks.
		boolean superRet = super.onKeyDown(keyCode, event);  
		// A long press of menu is reported as handled, whatever super returned.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			if(event.isLongPress())
				return true;
		return superRet;
	}

	//******************************************************************
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean superRet = super.onKeyPreIme(keyCode, event);
        // Only back triggers this; focus moves to the surface view first, then onKeyboardClose is
        // called with false, and super's result is still returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			surfaceView.requestFocus();
        	surfaceView.onKeyboardClose(false);
        }
		return superRet;
	}
	
	//******************************************************************
	public KeyboardEditText(Context context) {
		super(context);
	}

	//******************************************************************
	public static final int DEFAULT_FLAGS = 0;

	//******************************************************************
	public void setiglGLSurfaceView(final iglGLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

}
