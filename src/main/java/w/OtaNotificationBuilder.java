/*
 * Adds flag control and its own fallback channel to NotifBuilder. build() ORs the flags set here
 * onto the built notification.
 */
package w;

import android.app.NotificationManager;
import android.content.Context;

import notif.NotifBuilder;

/**
 * NotifBuilder for OtaNotification. Without a channel id it falls back to a low-importance
 * download channel.
 */
public class OtaNotificationBuilder extends NotifBuilder {

	public static final String OTA_CHANNEL = "igl_ota";

	public OtaNotificationBuilder(Context context, String channelId) {
		super(context, channelId);
	}

	// Sets or clears one flag, e.g. FLAG_ONGOING_EVENT.
	public void setFlag(int flag, boolean on) {
		if (on)
			notification.flags |= flag;
		else
			notification.flags &= ~flag;
	}

	@Override
	protected String fallbackChannel() {
		// Low importance, so notifications on this fallback channel make no sound.
		return createChannel(context, OTA_CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW);
	}
}
