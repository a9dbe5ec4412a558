/*
 * Connects text entry to one GL view. afterTextChanged sends the whole current text to the view on
 * every change, not just the edit. onEditorAction hides the keyboard on Done, Send or Enter and
 * reports the close to the view. It gives focus back to the view only when the view's own IME
 * field was the source.
 */
package com.evrevel.igl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Watches the IME editor of one GL view: typed text goes to the GL thread, and Done/Send/Enter
 * closes the keyboard. The same object is the action listener of the chat input field.
 */
public final class ImeTextWatcher implements TextWatcher, TextView.OnEditorActionListener {
    /**
     * The GL view that receives the typed text and the close event, and that takes back focus.
     */
    public final iglGLSurfaceView view;

    public ImeTextWatcher(iglGLSurfaceView view) {
        this.view = view;
    }

    /**
     * Only the text after the change is needed, so the before and during callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only attached to the IME editor while it is open (MainThreadHandler messages 2 and 3)
        view.updateText(s.toString());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, Send, or Enter pressed down
        boolean done = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
        // Other actions, such as Next, return false so the framework handles them as usual.
        if (!done) {
            return false;
        }
        // The keyboard is hidden before focus moves, while the field still has a window token.
        IglDispatchRunnable.hideKeyboard(v);
        // The IME editor hands focus back to the GL view; the chat field keeps its own
        if (v == view.m_iglEditText) {
            view.requestFocus();
        }
        // Done keeps the text, Back sends false (KeyboardEditText)
        view.onKeyboardClose(true);
        return true;
    }
}
