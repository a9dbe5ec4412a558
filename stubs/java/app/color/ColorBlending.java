// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project).
package app.color;

public class ColorBlending {
    public static final ThreadLocal xyzBuffer = new ThreadLocal();

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    // The foreground is returned as it is.
    public static int composite(int foreground, int background) {
        return foreground;
    }
}
