/*
 * Base for factories that hand out a Result through create, as KindFactory does by kind.
 */
package json;

import model.Result;

public abstract class ValueFactory {

    public abstract Result create();

}
