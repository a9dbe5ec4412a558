/*
 * Thin static wrappers, each calling a single Android API: notification builder settings,
 * broadcast receiver registration with flags, and directory creation. All of the wrapped calls
 * exist only from Android API level 26 onward, so callers must check the SDK level before reaching
 * this class. The setters that return the builder allow chaining, while setGroupAlertBehavior
 * changes the builder in place.
 */
package nativelibs;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import receivers.ReceiverProxy;

public abstract class NotificationHelper {

    public static Notification.Builder setBadgeIconType(Notification.Builder builder) {
        // BADGE_ICON_NONE asks launchers to show no badge icon for this notification.
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void setGroupAlertBehavior(Notification.Builder builder) {
        // GROUP_ALERT_ALL lets every notification in the group, summary and children, make its
        // alert.
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void registerReceiverWithPermission(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Only senders holding the named permission can deliver to this receiver, and the null
        // scheduler handler means onReceive runs on the main thread.
        context.registerReceiver(receiver, filter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    public static void registerReceiverCompat(Context context, ReceiverProxy receiver, IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }

    public static void createDirectories(Path path, FileAttribute[] attrs) throws IOException {
        // Creates any missing parents and does not fail if the directory already exists.
        Files.createDirectories(path, attrs);
    }

    public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        // Passing null removes any settings text previously set on the builder.
        return builder.setSettingsText(null);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        // Passing null removes any shortcut id previously set on the builder.
        return builder.setShortcutId(null);
    }

    public static Notification.Builder setTimeoutAfter(Notification.Builder builder) {
        // Passes a timeout of 0 milliseconds to the builder.
        return builder.setTimeoutAfter(0L);
    }

}
