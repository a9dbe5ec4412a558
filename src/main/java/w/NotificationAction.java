/*
 * Immutable notification button holding an icon, a title and an intent. The title goes through
 * NotifBuilder.formatText, so a null title stays null and a long one is cut to that method's
 * limit.
 */
package w;

import android.app.PendingIntent;

import notif.NotifBuilder;

/**
 * One notification button; NotifBuilder adds it to the built notification.
 */
public class NotificationAction {

	public final int icon;
	public final CharSequence title;
	public final PendingIntent intent;

	public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
		this.icon = icon;
		this.title = NotifBuilder.formatText(title);
		this.intent = intent;
	}
}
