/*
 * Watches touches on an overlay to tell a tap from a drag. The down event stores its position, any
 * move past the touch slop marks the gesture as moved, and the up event counts as a tap only if it
 * never moved. The mode then picks the chat or the support reaction to a tap.
 */
package com.evrevel.igl;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A tap (down and up without moving past the touch slop) hides a keyboard. Mode 1 is the chat
 * list and panel, any other mode the support overlay.
 */
public final class KeyboardDismissTouchListener implements View.OnTouchListener {
    public final int mode;
    public float downX, downY;
    /**
     * State of the gesture in progress, reset on every down event.
     */
    public boolean moved;

    public KeyboardDismissTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean tap = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The slop is in pixels for this display; with a slop of 24, a drift of 10 px
                // still counts as a tap.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    moved = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Once set, moved stays true until the next down event, so drifting out and back
                // in still counts as a drag. A cancel event falls to default and never counts as a
                // tap.
                tap = !moved;
                break;
            }
            default:
                break;
        }

        switch (mode) {
            case 1: {
                // Chat: a tap hides the keyboard, the list keeps scrolling
                iglChatManager chatManager = iglChatManager.m_chatManager;
                if (tap && chatManager != null) {
                    IglDispatchRunnable.hideKeyboard(chatManager.m_editText);
                }
                // false lets the list still get the touch and scroll.
                return false;
            }
            default: {
                // Support: while its keyboard is open the overlay takes the touch and a tap closes
                // the keyboard; otherwise touches reach the GL view under it
                boolean opened = iglSupportManager.keyboardIsOpened;
                // opened was read before it is cleared below, so the up event that closes the
                // keyboard is still consumed and does not reach the GL view.
                iglSupportManager supportManager = iglSupportManager.m_supportManager;
                if (opened && tap && supportManager != null) {
                    IglDispatchRunnable.hideKeyboard(supportManager.m_editText);
                    iglSupportManager.keyboardIsOpened = false;
                }
                return opened;
            }
        }
    }
}
