// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package adload;

public interface AdLoadListener {
    void onAdLoaded();
}
