/*
 * Opens the keyboard for the tapped support input field when the finger lifts, and sets the open
 * flag. KeyboardDismissTouchListener reads that flag to decide whether the overlay captures
 * touches.
 */
package com.evrevel.igl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the keyboard for the support input field when a finger lifts from it.
 */
public final class KeyboardOpenTouchListener implements View.OnTouchListener {

    public KeyboardOpenTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The field is made focusable in touch mode first, so requestFocus can succeed.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            // Set by hand because the keyboard gives no callback; the editor action, the dismiss
            // tap and the hide codes clear it again.
            iglSupportManager.keyboardIsOpened = true;
        }
        // The field still places its cursor
        return false;
    }
}
