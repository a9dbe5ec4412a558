// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package viewcompat;

import android.view.View;

import java.lang.reflect.Field;

public class ViewOffsets {
    public static Field cachedField;

    public static void offsetHorizontal(int offset, View view) {
        view.offsetLeftAndRight(offset);
    }
}
