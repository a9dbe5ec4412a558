// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package viewcompat;

import android.view.KeyEvent;
import android.view.View;

public interface UnhandledKeyListener {
    boolean onUnhandledKeyEvent(View view, KeyEvent event);
}
