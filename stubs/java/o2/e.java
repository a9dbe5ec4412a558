// Stand-in for a Play services API description (not part of this project): its client builder, client key and name.
package o2;

public final class e {
    public final a8.a_2 a;
    public final Object b;
    public final String c;

    public e(String name, a8.a_2 builder, Object key) {
        a = builder;
        b = key;
        c = name;
    }
}
