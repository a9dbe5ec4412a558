// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project).
package app.support;

public class StringFormatHelper {
    // 1-based code to 0-based ordinal.
    public static int ordinal(int code) {
        return code - 1;
    }
}
