// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): a handler callback.
package session;

import android.os.Handler;
import android.os.Message;

public class SessionCallback implements Handler.Callback {
    public final Object owner;
    public final int kind;

    public SessionCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
