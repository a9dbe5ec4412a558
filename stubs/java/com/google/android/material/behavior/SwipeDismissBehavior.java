// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    public int c;
    public OnDismissListener listener;

    public interface OnDismissListener {
        void onDismiss(View view);
    }

    public boolean r(View child) {
        return false;
    }
}
