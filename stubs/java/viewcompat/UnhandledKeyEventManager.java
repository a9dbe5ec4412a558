// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package viewcompat;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class UnhandledKeyEventManager {
    public static final ArrayList viewsWithListeners = new ArrayList();
    public WeakHashMap trackedViews;
    public SparseArray keyViews;
    public WeakReference lastEvent;
}
