// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package ui;

import android.view.View;

public class LayoutHelper {
    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
