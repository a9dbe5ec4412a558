// Stand-in for Play services' result marker interface (not part of this project).
package common;

public interface Result {
}
