// Stand-in for an outside type named only by the unused stray class nativelibs.NotificationHelper (not part of this project).
package receivers;

import android.content.BroadcastReceiver;

public abstract class ReceiverProxy extends BroadcastReceiver {
}
