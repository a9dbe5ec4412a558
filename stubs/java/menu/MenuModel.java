// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): a menu.
package menu;

public class MenuModel {
    public boolean closed;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenusClosing) {
        closed = true;
    }
}
