// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package loader;

import java.util.HashMap;

public class ScarAdLoader {
    public final HashMap queryInfoMap = new HashMap();
}
