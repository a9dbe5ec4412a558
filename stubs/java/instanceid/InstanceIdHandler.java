// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package instanceid;

import android.content.Intent;

public class InstanceIdHandler {
    public Intent lastIntent;

    public void handleIntent(Intent intent) {
        lastIntent = intent;
    }
}
