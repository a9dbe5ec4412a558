// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package viewcompat;

import java.lang.reflect.Field;

public class ViewReflection {
    public static Field cachedField;
}
