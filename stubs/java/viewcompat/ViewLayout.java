// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package viewcompat;

import android.view.View;

public class ViewLayout {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
