/*
 * Builds the expanded platform style for a notification from kind, content and summary.
 * NotifBuilder calls build() and applies the result only when it is not null. The summary line is
 * used only when expanded is true, in both kinds.
 */
package notif;

import android.app.Notification;

import java.util.List;

/**
 * Expanded look of a notification built by NotifBuilder. kind 0 is big text (content is a
 * CharSequence), kind 1 is inbox (content is a list of CharSequence lines).
 */
public class NotifStyle {

	public static final int BIG_TEXT = 0;
	public static final int INBOX = 1;

	public final int kind;
	public Object content;
	public CharSequence summary;
	// The summary line is applied only when this is set.
	public boolean expanded;

	public NotifStyle(int kind) {
		this.kind = kind;
	}

	/**
	 * Platform style for the builder; null for an unknown kind.
	 */
	public Notification.Style build() {
		switch (kind) {
		case BIG_TEXT:
		{
			Notification.BigTextStyle style = new Notification.BigTextStyle();
			// content must be a CharSequence here; any other type throws ClassCastException.
			style.bigText((CharSequence) content);
			if (expanded)
				style.setSummaryText(summary);
			return style;
		}
		case INBOX:
		{
			Notification.InboxStyle style = new Notification.InboxStyle();
			// A null list gives an inbox with no lines; each element is cast to CharSequence.
			if (content != null) {
				for (Object line : (List<?>) content)
					style.addLine((CharSequence) line);
			}
			if (expanded)
				style.setSummaryText(summary);
			return style;
		}
		default:
			return null;
		}
	}
}
