// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package menu;

import android.os.Handler;

import java.util.ArrayList;

public class MenuPopup {
    public Handler handler;
    public final ArrayList entries = new ArrayList();
}
