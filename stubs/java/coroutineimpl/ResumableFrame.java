// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package coroutineimpl;

import coroutine.Resumable;

public class ResumableFrame implements Resumable {
    public Resumable intercepted() {
        return this;
    }
}
