// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): an activity-result callback.
package androidx.activity.result;

public interface a_2 {
    void g(Object result);
}
