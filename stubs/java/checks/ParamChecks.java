// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package checks;

public class ParamChecks {
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
