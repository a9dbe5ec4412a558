package reflect;

/**
 * Lets a function report its parameter count directly, which FunctionCasts trusts over type
 * checks.
 */
public interface FunctionWithArity {

    int getArity();

}
