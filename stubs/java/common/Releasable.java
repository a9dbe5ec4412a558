// Stand-in for Play services' releasable-resource interface (not part of this project).
package common;

public interface Releasable {
    void release();
}
