// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project).
package app.work;

import java.util.ArrayList;

public class UriTriggers {
    public final ArrayList triggers = new ArrayList();
}
