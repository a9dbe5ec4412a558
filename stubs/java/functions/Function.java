// Stand-in for an outside type named only by the unused stray class reflect.FunctionCasts (not part of this project).
package functions;

public interface Function {
}
