/*
 * Checks connectivity through ConnectivityManager and turns byte arrays into hex text.
 */
package netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    // True when the active network is connected
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service available, the device is reported as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Lower-case hex of the bytes, two digits each
    public static String encode(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits. Byte 0xA3 is -93, which shifts to -6
            // and masks to 10, written as 'a'; the low half 3 completes "a3".
            builder.append(Character.forDigit((b >> 4) & 0xF, 16));
            builder.append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
