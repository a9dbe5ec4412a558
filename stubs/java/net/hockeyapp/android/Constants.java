// Stand-in for HockeyApp's Constants (not part of this project): the app and device facts NativeCrashManager reads.
package net.hockeyapp.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Constants {

	// The app's files folder itself: dumps found here are removed with deleteFile(name).
	public static String FILES_PATH;
	public static String APP_VERSION;
	public static String APP_PACKAGE;
	public static String ANDROID_VERSION;
	public static String PHONE_MANUFACTURER;
	public static String PHONE_MODEL;

	public static void loadFromContext(Context context) {
		FILES_PATH = context.getFilesDir().getAbsolutePath();
		APP_PACKAGE = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			APP_VERSION = String.valueOf(info.versionCode);
		}
		catch (PackageManager.NameNotFoundException e) {
			APP_VERSION = null;
		}
		ANDROID_VERSION = Build.VERSION.RELEASE;
		PHONE_MANUFACTURER = Build.MANUFACTURER;
		PHONE_MODEL = Build.MODEL;
	}
}
