// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package menu;

public interface MenuCallback {
    void onClosed(MenuModel menu, boolean allMenusClosing);

    boolean dispatchSelection(MenuModel item);
}
