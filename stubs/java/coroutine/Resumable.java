// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package coroutine;

public interface Resumable {
}
