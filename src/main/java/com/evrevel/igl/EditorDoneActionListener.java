/*
 * Closes the support keyboard when an editor action arrives. Because it clears the open flag,
 * KeyboardDismissTouchListener stops capturing touches for the overlay.
 */
package com.evrevel.igl;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Done (or Enter) on the support input field closes its keyboard; the engine reads the text with
 * iglSupportManager.getInputText.
 */
public final class EditorDoneActionListener implements TextView.OnEditorActionListener {

    public EditorDoneActionListener() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any IME action other than IME_NULL counts, so Next or Go close it as well; a hardware
        // Enter arrives as IME_NULL and is matched by the key event instead.
        boolean done = actionId != EditorInfo.IME_NULL
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
        if (!done) {
            return false;
        }
        IglDispatchRunnable.hideKeyboard(v);
        v.clearFocus();
        // Cleared here because the keyboard was hidden directly, so the overlay's touch listener
        // passes touches on again.
        iglSupportManager.keyboardIsOpened = false;
        return true;
    }
}
