package w;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;

import notif.NotifBuilder;

/**
 * NotifBuilder under the names OtaNotification uses: r is the notification holder, e the title,
 * l/m the progress max and value, g the content intent, b the actions. a() builds. Without a
 * channel id it falls back to a low-importance download channel.
 */
public class OtaNotificationBuilder extends NotifBuilder {

	public static final String OTA_CHANNEL = "igl_ota";

	public final Notification r;
	public CharSequence e;
	public int l;
	public int m;
	public PendingIntent g;
	public final ArrayList<NotificationAction> b;

	public OtaNotificationBuilder(Context context, String channelId) {
		super(context, channelId);
		r = notification;
		b = actions;
	}

	public static CharSequence b(CharSequence text) {
		return formatText(text);
	}

	public OtaNotificationBuilder c(CharSequence text) {
		setText(text);
		return this;
	}

	// Sets or clears one flag, e.g. FLAG_ONGOING_EVENT.
	public void d(int flag, boolean on) {
		if (on)
			r.flags |= flag;
		else
			r.flags &= ~flag;
	}

	public Notification a() {
		title = e;
		progressMax = l;
		progress = m;
		contentIntent = g;
		return build();
	}

	@Override
	protected String fallbackChannel() {
		return createChannel(context, OTA_CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW);
	}
}
