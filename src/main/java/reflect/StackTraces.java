/*
 * Edits a throwable's recorded stack trace in place by removing the frames of one class, and
 * returns the same throwable object.
 */
package reflect;

import java.util.ArrayList;
import java.util.List;

public abstract class StackTraces {

    /**
     * Drops the frames of the named class from the throwable's stack trace, so it starts at the
     * caller.
     */
    public static Throwable sanitize(Throwable throwable, String className) {
        List<StackTraceElement> kept = new ArrayList<StackTraceElement>();
        for (StackTraceElement element : throwable.getStackTrace()) {
            // The match is exact: every frame of that class is removed wherever it sits, while
            // nested classes such as Name$Inner are kept.
            if (!className.equals(element.getClassName())) {
                kept.add(element);
            }
        }
        throwable.setStackTrace(kept.toArray(new StackTraceElement[0]));
        return throwable;
    }

}
