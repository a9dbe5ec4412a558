// Stand-in for Play services' sign-in options (not part of this project): the default instance.
package v3;

public final class a_2 {
    public static final a_2 b = new a_2();
}
