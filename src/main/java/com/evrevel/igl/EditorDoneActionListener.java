package com.evrevel.igl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
        boolean done = actionId != EditorInfo.IME_NULL
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
        if (!done) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();
        iglSupportManager.keyboardIsOpened = false;
        return true;
    }
}
