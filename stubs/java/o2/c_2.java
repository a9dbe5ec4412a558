// Stand-in for Play services' per-API client interface (not part of this project).
package o2;

public interface c_2 {
    boolean providesSignIn();
}
