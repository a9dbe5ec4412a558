/*
 * Wraps a Class so it can be passed where a ReflectionFactoryBase is expected; getTargetClass
 * returns exactly the class given to the constructor.
 */
package reflect;

/**
 * Reference to a Java class, as ReflectionHolder.reflectionOf hands out.
 */
public class ClassReference implements ReflectionFactoryBase {

    private final Class target;

    public ClassReference(Class target) {
        this.target = target;
    }

    @Override
    public Class getTargetClass() {
        return target;
    }

}
