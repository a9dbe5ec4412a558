// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package menu;

public class MenuEntry {
    public MenuModel menu;
}
