// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package provider;

public class Checks {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
