/*
 * Reflection factory base used when full Kotlin reflection is absent: it always targets
 * KotlinReflectTarget, and its identity methods depend only on that class.
 */
package reflect;

import targets.KotlinReflectTarget;

public final class KotlinReflectionUnavailable implements ReflectionFactoryBase {

    public KotlinReflectionUnavailable() {
    }

    @Override
    public final Class getTargetClass() {
        return KotlinReflectTarget.class;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof KotlinReflectionUnavailable) {
            // Compares the constant class with itself, so any two instances are equal, consistent
            // with the fixed hashCode below.
            return KotlinReflectTarget.class.equals(KotlinReflectTarget.class);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return KotlinReflectTarget.class.hashCode();
    }

    @Override
    public final String toString() {
        return KotlinReflectTarget.class.toString() + " (Kotlin reflection is not available)";
    }

}
