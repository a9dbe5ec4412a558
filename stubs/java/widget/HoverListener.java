// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package widget;

import menu.MenuItemModel;
import menu.MenuModel;

public interface HoverListener {
    void postCallback(MenuModel item, MenuItemModel menuItem);

    void cancelCallbacks(MenuModel item, MenuItemModel menuItem);
}
