// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package viewcompat;

import android.view.View;

public class ViewState {
    public static boolean isAttached(View view) {
        return view.isAttachedToWindow();
    }
}
