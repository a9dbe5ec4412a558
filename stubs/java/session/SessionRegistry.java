// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): the ad session registry.
package session;

public class SessionRegistry {
    public static void trackRedirect(String adSessionId) {
    }

    public static void releaseSession(String adSessionId) {
    }
}
