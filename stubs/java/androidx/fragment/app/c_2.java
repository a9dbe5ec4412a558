// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): an ad load state.
package androidx.fragment.app;

public class c_2 {
    public Object d;
    public Object e_3;
    public Object f;
}
