// Stand-in for Play services' API-client base class (not part of this project): the set of all clients.
package o2;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class l_2 {
    public static final Set c = Collections.newSetFromMap(new WeakHashMap());
}
