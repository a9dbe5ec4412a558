// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package tracker;

import android.content.Intent;

public class BroadcastWatcher {
    public Intent lastIntent;

    public void onBroadcast(Intent intent) {
        lastIntent = intent;
    }
}
