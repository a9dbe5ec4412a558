/*
 * Re-applies immersive mode when a touch ends on any view other than an EditText, but only while
 * the activity's immersive flag is on.
 */
package com.evrevel.igl;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public final class ImmersiveTouchListener implements View.OnTouchListener {
    public final iglActivity activity;

    public ImmersiveTouchListener(iglActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.immersive_mode_on == true) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Touches that end on an EditText are left alone, so immersive mode is not
                // re-triggered by them.
                if (v instanceof EditText) {
                } else {
                    iglActivity.triggerImmersiveRunnable();
                }
            }
        }

        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }
};
