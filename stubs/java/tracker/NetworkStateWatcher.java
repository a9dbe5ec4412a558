// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package tracker;

public class NetworkStateWatcher {
    public static final String TAG = "NetworkStateWatcher";

    public int state;

    public int readState() {
        return state;
    }

    public void updateState(int state) {
        this.state = state;
    }
}
