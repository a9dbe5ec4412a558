/*
 * Collects a notification's content in public fields and copies it into a platform
 * Notification.Builder when build() runs. On API 26 and later the builder comes from
 * NotificationHelper with the given channel id, or with fallbackChannel() when none was given;
 * subclasses override that method to pick their own channel. Icon, time and flags live on the
 * notification field. Its flags are ORed onto the built notification afterwards, so both the
 * builder's flags and the holder's survive.
 */
package notif;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

import nativelibs.NotificationHelper;

/**
 * Collects a notification's parts and builds it with the platform builder. Callers set icon and
 * time on the notification holder, then take the finished one from build(). With no channel id
 * given, build() uses a default channel it creates on first use.
 */
public class NotifBuilder {

	// Longer texts are cut to this length.
	private static final int MAX_TEXT_LENGTH = 5 * 1024;

	public static final String DEFAULT_CHANNEL = "igl_default";

	public final Context context;
	public final String channelId;

	public CharSequence title;
	public CharSequence text;
	public int number;
	public PendingIntent contentIntent;
	public NotifStyle style;
	// No progress bar while progressMax is 0.
	public int progressMax;
	public int progress;
	public final ArrayList<w.NotificationAction> actions = new ArrayList<w.NotificationAction>();

	// Holds icon, when and flags until build().
	public final Notification notification = new Notification();

	public NotifBuilder(Context context, String channelId) {
		this.context = context;
		this.channelId = channelId;
		// when defaults to construction time; callers may overwrite notification.when before
		// build().
		notification.when = System.currentTimeMillis();
	}

	public static CharSequence formatText(CharSequence text) {
		if (text == null)
			return null;
		// e.g. a 6000-character text keeps only its first 5120 characters; shorter text is
		// returned unchanged.
		if (text.length() > MAX_TEXT_LENGTH)
			text = text.subSequence(0, MAX_TEXT_LENGTH);
		return text;
	}

	public NotifBuilder setText(CharSequence text) {
		this.text = formatText(text);
		return this;
	}

	public NotifBuilder setStyle(NotifStyle style) {
		this.style = style;
		return this;
	}

	/**
	 * Channel used when none was given; created if the device does not have it yet.
	 */
	protected String fallbackChannel() {
		// Reached only from build()'s API 26 branch, where the channel methods exist.
		return createChannel(context, DEFAULT_CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
	}

	public static String createChannel(Context context, String id, CharSequence name, int importance) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// An existing channel is left untouched, so a different name or importance passed here
		// does not change a channel the device already has.
		if (manager.getNotificationChannel(id) == null)
			manager.createNotificationChannel(new NotificationChannel(id, name, importance));
		return id;
	}

	public Notification build() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A null channelId triggers the fallback, which may create that channel before the
			// builder is made.
			builder = NotificationHelper.createBuilder(context, channelId != null ? channelId : fallbackChannel());
			NotificationHelper.setBadgeIconType(builder);
			NotificationHelper.clearSettingsText(builder);
			NotificationHelper.clearShortcutId(builder);
			NotificationHelper.setTimeoutAfter(builder);
			NotificationHelper.setGroupAlertBehavior(builder);
		}
		else {
			// Before API 26 there are no channels, so channelId is ignored.
			builder = new Notification.Builder(context);
		}

		builder.setSmallIcon(notification.icon);
		builder.setWhen(notification.when);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setNumber(number);
		builder.setContentIntent(contentIntent);
		// With progressMax at 0 or below no bar is shown; otherwise a determinate bar shows
		// progress out of progressMax.
		if (progressMax > 0)
			builder.setProgress(progressMax, progress, false);
		for (w.NotificationAction action : actions)
			builder.addAction(new Notification.Action.Builder(action.icon, action.title, action.intent).build());
		if (style != null)
			builder.setStyle(style.build());

		Notification built = builder.build();
		// e.g. FLAG_ONGOING_EVENT set on the holder
		built.flags |= notification.flags;
		return built;
	}
}
