/*
 * Stateless class with only a no-argument constructor and no behaviour of its own.
 */
package reflect;

/**
 * The plain factory ReflectionHolder falls back to when the full implementation is missing.
 */
public class ReflectionFactory {

    public ReflectionFactory() {
    }

}
