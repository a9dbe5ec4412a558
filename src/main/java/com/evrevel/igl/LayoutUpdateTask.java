/*
 * Moves and resizes one chat or support view, which the mode picks. Each case stores the new
 * geometry in static fields of the owning manager class, writes the same values into the view's
 * layout params, then reapplies them and requests a layout. Modes 0 to 2 act on the chat input,
 * main and mini views; any other mode acts on the support input view, whose bottom margin is
 * derived from the renderer's surface height.
 */
package com.evrevel.igl;

import android.view.ViewGroup;
import android.widget.FrameLayout;

//Applies a position and size to the chat or support views, selected by mode
public final class LayoutUpdateTask implements Runnable {
    /**
     * All values are in the view's layout units and are used unchanged, except for the derived
     * bottom margins.
     */
    public final int left, top, width, height, mode;

    public LayoutUpdateTask(int left, int top, int width, int height, int mode) {
        this.mode = mode;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        int surfaceHeight;
        FrameLayout.LayoutParams params;
        // Modes 0, 1 and 2 expect iglChatManager.m_chatManager to be set, and the default expects
        // iglSupportManager.m_supportManager to be set.
        switch (mode) {
            case 0: {
                iglChatManager chatManager = iglChatManager.m_chatManager;
                // The params object is changed in place and then reassigned below, so the view
                // reads the new values.
                android.view.ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) chatManager.m_editText.getLayoutParams();
                iglChatManager.inputViewLeftMargin = left;
                iglChatManager.inputViewTopMargin = top;
                // The bottom margin is half the height; for example, a height of 80 gives 40.
                iglChatManager.inputViewBottomMargin = height / 2;
                iglChatManager.inputViewWidth = width;
                iglChatManager.inputViewHeight = height;
                marginLayoutParams.leftMargin = left;
                marginLayoutParams.topMargin = top;
                marginLayoutParams.width = width;
                marginLayoutParams.height = height;
                marginLayoutParams.bottomMargin = height / 2;
                // setLayoutParams followed by requestLayout makes the changed margins and size
                // take effect on the next layout pass.
                chatManager.m_editText.setLayoutParams(marginLayoutParams);
                chatManager.m_editText.requestLayout();
                return;
            }
            case 1: {
                iglChatManager chatManager = iglChatManager.m_chatManager;
                // The main and mini views are cast to FrameLayout params, so they need a
                // FrameLayout parent; another params type throws ClassCastException.
                params = (android.widget.FrameLayout.LayoutParams) chatManager.m_chatMainView.getLayoutParams();
                iglChatManager.mainViewLeftMargin = left;
                iglChatManager.mainViewTopMargin = top;
                iglChatManager.mainViewWidth = width;
                iglChatManager.mainViewHeight = height;
                params.leftMargin = left;
                params.topMargin = top;
                params.width = width;
                params.height = height;
                chatManager.m_chatMainView.setLayoutParams(params);
                chatManager.m_chatMainView.requestLayout();
                return;
            }
            // Mode 2 stores into the mini-view fields, a separate set from the main-view fields.
            case 2: {
                iglChatManager chatManager = iglChatManager.m_chatManager;
                android.widget.FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chatManager.m_chatMiniView.getLayoutParams();
                iglChatManager.miniViewLeftMargin = left;
                iglChatManager.miniViewTopMargin = top;
                iglChatManager.miniViewWidth = width;
                iglChatManager.miniViewHeight = height;
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                layoutParams.width = width;
                layoutParams.height = height;
                chatManager.m_chatMiniView.setLayoutParams(layoutParams);
                chatManager.m_chatMiniView.requestLayout();
                return;
            }
            // Any mode other than 0 to 2, negatives included, lands here.
            default:
            final iglSupportManager supportManager = iglSupportManager.m_supportManager;
                // The renderer's surface height lets the bottom margin be measured from the bottom
                // of the surface.
                surfaceHeight = supportManager.m_iglActivity.m_GLSurfaceView.m_iglRenderer.surfaceHeight;

                android.view.ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) supportManager.m_editText.getLayoutParams();
                iglSupportManager.inputViewLeftMargin = left;
                iglSupportManager.inputViewTopMargin = top;
                // The bottom margin is the gap from the view's bottom edge to the surface bottom;
                // for example, surface 1080, top 900 and height 100 give 80. It goes negative if
                // the view runs past the surface.
                iglSupportManager.inputViewBottomMargin = surfaceHeight - (top + height);
                iglSupportManager.inputViewWidth = width;
                iglSupportManager.inputViewHeight = height;
                marginLayoutParams.leftMargin = left;
                marginLayoutParams.topMargin = top;
                marginLayoutParams.width = width;
                marginLayoutParams.height = height;
                marginLayoutParams.bottomMargin = surfaceHeight - (top+height);
                // This is the same object as the local supportManager, read again through the
                // static field.
                iglSupportManager.m_supportManager.m_editText.setLayoutParams(marginLayoutParams);
                iglSupportManager.m_supportManager.m_editText.requestLayout();
        }
    }
}
