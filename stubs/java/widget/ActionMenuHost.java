// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package widget;

import menu.MenuCallback;
import menu.MenuModel;

public class ActionMenuHost {
    public MenuCallback callback;
    public MenuModel menu;
}
