// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): a submenu.
package menu;

public class SubMenuModel extends MenuModel {
    public MenuModel parentMenu;
    public Object menuItem;
}
