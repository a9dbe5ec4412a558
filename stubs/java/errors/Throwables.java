// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package errors;

public class Throwables {
    public static void addSuppressed(Throwable cause, Throwable error) {
        cause.addSuppressed(error);
    }
}
