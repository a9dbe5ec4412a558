// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package sending;

import payload.Payload;

public class Sender {
    public Listener listener;

    public interface Listener {
        void onSendingSucceeded(Payload payload);
    }
}
