// Stand-in for Play services' sign-in API holder (not part of this project).
package v3;

public final class b_2 {
    public static final i3.f_2 a = new i3.f_2();
    public static final o2.e b = new o2.e("SignIn.API", new a8.a_2(), new Object());
}
