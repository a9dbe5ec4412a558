/*
 * Chooses one ReflectionFactory when the class is first initialized and keeps it in factory for
 * the rest of the process. reflectionOf is separate from that choice and builds a new
 * ClassReference on every call.
 */
package reflect;

public abstract class ReflectionHolder {

    public static final ReflectionFactory factory;

    public static ClassReference reflectionOf(Class target) {
        return new ClassReference(target);
    }

    // Uses the full reflection implementation when it is on the classpath, otherwise the plain factory
    static {
        ReflectionFactory instance = null;
        try {
            // Loaded by name so that this code does not require the full reflection library on the
            // classpath.
            Object created = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
            // A loaded class of the wrong type falls back to the plain factory instead of failing
            // with a cast error.
            if (created instanceof ReflectionFactory) {
                instance = (ReflectionFactory) created;
            }
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
        }
        // Reached both when the class is missing and when it is not a ReflectionFactory, so
        // factory is never null after initialization.
        if (instance == null) {
            instance = new ReflectionFactory();
        }
        factory = instance;
    }

}
