/*
 * Checks that a function object may be treated as a two-argument function, throwing
 * ClassCastException with the Function2 message otherwise. A reported arity from FunctionWithArity
 * decides first. Failing that, FunctionAdapter counts as 0 parameters, LambdaMarker as 1, and
 * anything else as 2. A null function passes unchecked.
 */
package reflect;

import functions.Function;
import functions.FunctionAdapter;
import functions.LambdaMarker;

public abstract class FunctionCasts {

    public static void checkFunction2(Function function) {
        if (function != null) {
            boolean hasArityTwo;
            // FunctionWithArity is tested first, so its declared arity wins even for an object
            // that is also a FunctionAdapter or LambdaMarker.
            if (function instanceof FunctionWithArity) {
                hasArityTwo = ((FunctionWithArity) function).getArity() == 2;
            } else {
                int expectedNumberOfParameters;
                if (function instanceof FunctionAdapter) {
                    expectedNumberOfParameters = 0;
                } else if (function instanceof LambdaMarker) {
                    expectedNumberOfParameters = 1;
                } else {
                    // Unrecognized function types are assumed to take two parameters, so a plain
                    // Function passes; a LambdaMarker, for example, maps to 1 and is rejected.
                    expectedNumberOfParameters = 2;
                }
                hasArityTwo = expectedNumberOfParameters == 2;
            }

            if (!hasArityTwo) {
                ClassCastException exception = new ClassCastException(function.getClass().getName() + " cannot be cast to kotlin.jvm.functions.Function2");
                // The exception is passed to StackTraces.sanitize with this class's name before it
                // is thrown.
                StackTraces.sanitize(exception, FunctionCasts.class.getName());
                throw exception;
            }
        }
    }
}
