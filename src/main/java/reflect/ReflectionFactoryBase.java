/*
 * Contract with one method that returns the Class an implementation refers to.
 */
package reflect;

/**
 * Something that names the class it reflects on.
 */
public interface ReflectionFactoryBase {

    Class getTargetClass();

}
