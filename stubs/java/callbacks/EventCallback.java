// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): a call run with a client and its completion source.
package callbacks;

public interface EventCallback {
    void m(Object client, Object completionSource);
}
