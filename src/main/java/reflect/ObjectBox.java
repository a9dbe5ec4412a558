/*
 * Mutable, serializable holder for one object; toString yields "null" when value is null.
 */
package reflect;

import java.io.Serializable;

public final class ObjectBox implements Serializable {

    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }

}
