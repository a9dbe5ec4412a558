// Stand-in for the support library's ArrayMap as Play services ships it (not part of this project): a HashMap.
package n;

import java.util.HashMap;

public class b_2 extends HashMap<Object, Object> {
}
