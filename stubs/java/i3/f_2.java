// Stand-in for a Play services sign-in client key (not part of this project): carries nothing.
package i3;

public final class f_2 {
}
