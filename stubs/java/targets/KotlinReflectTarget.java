// Stand-in for an outside type named only by the unused stray class reflect.KotlinReflectionUnavailable (not part of this project).
package targets;

public class KotlinReflectTarget {
}
