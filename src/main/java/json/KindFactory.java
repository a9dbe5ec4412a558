/*
 * Turns an integer kind into a fresh Result, so the choice of result class is fixed when the
 * factory is built rather than at each call.
 */
package json;

import model.DefaultResult;
import model.EmptyResult;
import model.Result;

public final class KindFactory extends ValueFactory {

    public final int kind;

    public KindFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Result create() {
        // Only kind 0 yields EmptyResult; any other value, such as 1 or -5, falls through to
        // DefaultResult.
        switch (kind) {
            case 0:
                return new EmptyResult();
            default:
                return new DefaultResult();
        }
    }

}
