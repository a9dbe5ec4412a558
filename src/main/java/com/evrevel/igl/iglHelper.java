/*
 * Static bridge between the game's native library and Android, holding all of its state in static
 * fields. init must run first: it sends the APK path and the private directory paths to native
 * code, caches system managers, and keeps a per-install UUID, the MAC address, the app name and
 * the version data. The public methods report device, locale, time zone, memory, network and
 * identity details, hash files, and open store pages. Dialog, clipboard and Google Play Games
 * requests go to the UI thread through the activity or runOnUiThread. The blocking out-of-space
 * dialogs and onPause share a flag, so the process can be killed while the calling thread waits.
 */
package com.evrevel.igl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;

import prefs.SharedPrefsMode;
import com.adcolony.sdk.ErrorDialogTask;
import com.google.android.gms.internal.ads.PostedTask;
import com.evrevel.lilknights.R;
import udid.UdidStore;
import jp.talveren.core.io.IoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class iglHelper
{
	/**
	 * Set by init to the Context passed in and used for system services, preferences and content
	 * resolver lookups, so those methods depend on init having run.
	 */
	static Context s_ApplicationContext;
	private static final String TAG = "iglHelper";

	/**
	 * Holds "" until it is assigned. It is package-private, so other classes in the package can
	 * set it, and preloadAdvertisingID only starts a fetch while it still holds that initial empty
	 * string.
	 */
	static String s_advertisingId = "";
	static String deviceId;

	/**
	 * Cached total RAM in bytes. A value of 0 means not read yet, so getTotalMemory keeps querying
	 * until it gets a nonzero result.
	 */
	private static long s_totalMemory = 0;
	private static String s_PackageName;
	/**
	 * Per-install random UUID, read from or written to the knights_UUID preferences in init.
	 * getUUID maps null to "".
	 */
	private static String s_UUID = null;
	private static String s_UDID;
	/**
	 * Hex MD5 of the installed APK, set by setBinaryMd5String. It is null if the APK could not be
	 * read.
	 */
	private static String s_BinaryMd5Hash;
	private static boolean s_AccelerometerEnabled;
	private static AssetManager s_AssetManager;
	/**
	 * Set only by showCustomOutOfSpaceDialog before the calling thread blocks. onPause checks it
	 * to decide whether to kill the process.
	 */
	private static boolean gameThreadSuspended;

	private static ConnectivityManager s_ConnectivityManager;
	private static ActivityManager s_ActivityManager;
	/**
	 * Loaded from preferences under MAC_PREF_KEY, or read from WifiManager and then saved, during
	 * init.
	 */
	private static String s_MacAddr;

    /**
     * The activity handed to init. Some methods use this reference and others use
     * iglActivity.m_activity, so both must be set before those calls.
     */
    public static iglActivity s_iglActivity;

    /**
     * On API 11 and later the clipboard service object is the android.content.ClipboardManager
     * subclass, which is what lets the clipboard methods cast this field to that type.
     */
    static ClipboardManager s_ClipboardManager;

    // Intenet connections types
    public static final int INTERNET_NO_CONNECTION  = 0;
	/**
	 * getIsInternetConnection returns one of these three values. When WiFi and mobile data are
	 * both up it reports INTERNET_WIFI, because WiFi is tested first.
	 */
	public static final int INTERNET_WIFI           = 1;
	public static final int INTERNET_MOBILE         = 2;

	/* Dialog button flags. */
	public static final int DIALOG_BUTTON_ERROR = 0xFFFFFFFF;
	/**
	 * Each single button is its own bit, and the combined values are ORs of those bits: OK_CANCEL
	 * 0x06 = OK 0x02 | CANCEL 0x04, YES_NO_CANCEL 0x1C = 0x08 | 0x10 | 0x04, and
	 * ABORT_RETRY_IGNORE 0xE0 = 0x40 | 0x20 | 0x80. DIALOG_BUTTON_ERROR has every bit set, which
	 * is -1 as an int.
	 */
	public static final int DIALOG_BUTTON_NONE = 0x00;
	public static final int DIALOG_BUTTON_OK = 0x02;
	public static final int DIALOG_BUTTON_OK_CANCEL = 0x06;
	public static final int DIALOG_BUTTON_CANCEL = 0x04;
	public static final int DIALOG_BUTTON_YES = 0x08;
	public static final int DIALOG_BUTTON_NO = 0x10;
	public static final int DIALOG_BUTTON_YES_NO = 0x18;
	public static final int DIALOG_BUTTON_YES_NO_CANCEL = 0x1C;
	public static final int DIALOG_BUTTON_RETRY = 0x20;
	public static final int DIALOG_BUTTON_RETRY_CANCEL = 0x24;
    public static final int DIALOG_BUTTON_ABORT = 0x40;
    public static final int DIALOG_BUTTON_IGNORE = 0x80;
    public static final int DIALOG_BUTTON_ABORT_IGNORE = 0xC0;
    public static final int DIALOG_BUTTON_ABORT_RETRY_IGNORE = 0xE0;
    public static final int DIALOG_BUTTON_DONT_BLOCK = 0x100;

    public static String AppName = "";

    /**
     * Preferences file name and key that init uses to keep the generated UUID across launches.
     * MAC_PREF_KEY below shares the same file.
     */
    public static final String UUID_PREFS_NAME = "knights_UUID";
    public static final String UUID_PREF_KEY = "UUID_key";

    public static final String MAC_PREF_KEY = "MAC_key";

    // API Levels
    public static final int API_10 = 10;
    public static final int API_14 = 14;

    // Values for determining if a device has poor performance
    public static final long LOW_PERFORMANCE_MAX_MEMORY = 512 * 1024 * 1024;
    /**
     * isLowPerformanceDevice flags a device when any single limit is hit: API level 15 or lower,
     * at most one CPU core, or total memory of at most 512 MiB (536870912 bytes).
     */
    public static final int LOW_PERFORMANCE_API_LEVEL = 15;
    public static final int LOW_PERFORMANCE_CPU_CORES = 1;

	/**
	 * Caches filled by init through the underscore methods. The public getters return only these
	 * caches, so before init they give 0 and null.
	 */
	private static int androidVersionCode = 0;
	private static String androidVersionName;

	// Analytics endpoints
	private static String IUGO_ANALYTICS_ENDPOINT_DEBUG = "igmAnalyticsDebug.php";  
	/**
	 * getIugoAnalyticsEndpoint picks one of these two relative names according to the build type.
	 */
	private static String IUGO_ANALYTICS_ENDPOINT_RELEASE = "igmAnalytics.php";  

	/**
	 * Reads versionCode from the package manager through iglActivity.m_activity and caches it.
	 * When the activity is null or the lookup fails, it returns the earlier cached value, which is
	 * 0 the first time.
	 */
	private static int _getAndroidVersionCode() {
		int versionCode = 0;
		Context context = iglActivity.m_activity;
		if(context != null) {
			try {
				versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				androidVersionCode = versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return androidVersionCode;
	}

	public static int getAndroidVersionCode() {
		return androidVersionCode;
	}

	/**
	 * Same caching pattern as the version code. The result stays null until a lookup through
	 * iglActivity.m_activity succeeds.
	 */
	private static String _getAndroidVersionName() {
		String versionName = "";
		Context context = iglActivity.m_activity;
		if(context != null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				androidVersionName = versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return androidVersionName;
	}

	public static String getAndroidVersionName() {
		return androidVersionName;
	}

	/**
	 * Loads the app_name string resource into AppName only while iglActivity.m_activity is set.
	 * Otherwise AppName keeps its previous value, "" at first.
	 */
	private static String _getAppName() {
		Context context = iglActivity.m_activity;
		if(context != null) {
			AppName = context.getString(R.string.app_name);
		}
		return AppName;
	}

	public static String getAppName() {
		return AppName;
	}

    public static native void nativeDismissPopup();

    public static native void nativeDismissConnectingPopup();

    public static native void nativeShowNoOfferPopup();

    public static native void nativeConnectTapjoy();

    public static native void nativeResetStartupState();

    public static native void nativeSaveGame();

	public static native void nativeSetInternalCachePath(String internalCachePath);
	public static native void nativeSetInternalDocPath(String internalDocPath);
	public static native void nativeSetInternalLibPath(String internalLibPath);
    public static native void nativeSetInternalAssetPath(String internalAssetPath);
    public static native void nativeSetApkPath(String apkPath);
    public static native void nativeSetShouldCheckOTAUpdate();
    public static native void nativeSetBinaryMd5Hash(String binaryMd5Hash);

    private static native void nativeDialogCallback(int buttonType);

    private static native void nativeSetEditTextDialogResult(byte[] value);

    public static native String nativeGetPlayerId();


	/*
	 * Send results of a dialog once the player has
	 * clicked an option. These include:
	 * DIALOG_BUTTON_NONE
	 * DIALOG_BUTTON_YES
	 * DIALOG_BUTTON_NO
	 * DIALOG_BUTTON_OK
	 * DIALOG_BUTTON_CANCEL
	 */
	public static void sendDialogResults(int buttonType){
		// Passes the pressed button flag, one of the DIALOG_BUTTON_ values, to native code.
		nativeDialogCallback(buttonType);
	}

    // Check if sms is enabled on device.
    public static boolean isSMSCompatible() {
        // Reports whether the device declares the telephony feature. It returns false when no
        // activity exists yet.
        boolean smsIsSupported = false;

        Context context = iglActivity.m_activity;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            smsIsSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        }

        return smsIsSupported;
    }


    public static final boolean isEmailValid(String email) {
        // null check
        if (email == null) {
            return false;
        }
        //regular expression to check for email
        final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
        // matches() requires the entire string to fit the platform email pattern, so text with a
        // trailing space fails.
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    // Check whether a package with the given name is installed.
    public static boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = iglActivity.m_activity.getPackageManager();
        boolean installed = true;
        try {
            // A missing package makes getPackageInfo throw NameNotFoundException, and that is the
            // only way to get false. The lookup needs iglActivity.m_activity to be non-null.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /*
     * Initializes the helper with the application context
     * and the activity.
     */
	public static void init(Context p_Context, final iglActivity p_iglActivity) {
        // init must run before most other methods here, because it fills the static fields they
        // read.
        ApplicationInfo appInfo = p_Context.getApplicationInfo();
		s_iglActivity = p_iglActivity;
		s_ApplicationContext = p_Context;
		s_AssetManager = p_Context.getAssets();

		s_PackageName = appInfo.packageName;

        // Pass the APK path to the native code.
        nativeSetApkPath(appInfo.sourceDir);

        // getDir creates each private directory if it is absent, and its absolute path is sent to
        // native code.
        nativeSetInternalAssetPath(p_Context.getDir("assets", Context.MODE_PRIVATE).getAbsolutePath());
		nativeSetInternalDocPath(p_Context.getFilesDir().getAbsolutePath());
        nativeSetInternalLibPath(p_Context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath());
		nativeSetInternalCachePath(p_Context.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());

        SharedPreferences preferences = p_Context.getSharedPreferences(UUID_PREFS_NAME, Context.MODE_PRIVATE);

        // A UUID is generated only when none is stored, so the same value is returned on every
        // launch until the app data is cleared.
        s_UUID = preferences.getString(UUID_PREF_KEY, null);

        if (null == s_UUID) {
            s_UUID = createUUID();
            preferences.edit()
                    .putString(UUID_PREF_KEY, s_UUID)
                    .apply();
        }
        
        // These managers are used later by the network, memory and clipboard methods. While the
        // connectivity manager is null, getIsInternetConnection reports no connection.
        s_ClipboardManager = (ClipboardManager) s_ApplicationContext.getSystemService(Context.CLIPBOARD_SERVICE);       
        s_ActivityManager = (ActivityManager) s_ApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        s_ConnectivityManager = (ConnectivityManager) s_ApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        s_MacAddr = preferences.getString(MAC_PREF_KEY, null);
        if (null == s_MacAddr) {
            WifiManager wifiMan = (WifiManager) s_ApplicationContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            boolean wifiTempEnabled = false;
            // When WiFi is off and no MAC can be read, WiFi is switched on for the read. It is
            // switched off again afterwards only if this code turned it on.
            if(( wifiInf == null  || wifiInf.getMacAddress() == null || wifiInf.getMacAddress().isEmpty())
                    && !wifiMan.isWifiEnabled()) {
                // Restart Wifi in order to get a valid mac
                wifiMan.setWifiEnabled(true);
                wifiTempEnabled = true;
                wifiInf = wifiMan.getConnectionInfo();
            }
            s_MacAddr = wifiInf.getMacAddress();
            preferences.edit()
                    .putString(MAC_PREF_KEY, s_MacAddr)
                    .apply();

            if(wifiTempEnabled)
                wifiMan.setWifiEnabled(false);
            // TO DO - If wifi is not enabled then do not save it as our uid
        }

        // Cache the app name and version info
        _getAppName();
		// These calls read iglActivity.m_activity rather than p_Context, so the caches fill only
		// if that activity is already set when init runs.
		_getAndroidVersionCode();
		_getAndroidVersionName();

		// Starts the advertising id fetch, but only while the id is still empty.
		preloadAdvertisingID();
	}


    public static int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    public static int getNumCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static boolean isLowPerformanceDevice() {
        int apiLevelCheck = getAPILevel();
        // Each test ORs into the flag, so a later check never clears an earlier hit. For example,
        // API 19, 4 cores, 2 GB and model "Nexus S" still gives true, because of the model list.
        boolean detectedPoorPerformanceDevice = apiLevelCheck <= LOW_PERFORMANCE_API_LEVEL;

        int numCores = getNumCpuCores();
        detectedPoorPerformanceDevice |= numCores <= LOW_PERFORMANCE_CPU_CORES;

        long maxMemory = getTotalMemory();
        detectedPoorPerformanceDevice |= maxMemory <= LOW_PERFORMANCE_MAX_MEMORY;

        // glGetString answers only on a thread with a current GL context, so this check has to run
        // on the GL thread.
        String gpuRenderer = getGpuName();
        String[] gpusToBlackList =
        {
            "Adreno 200",
            "PowerVR SGX 540",
        };

        for(String gpu : gpusToBlackList)
        {
            if (gpuRenderer.equalsIgnoreCase(gpu))
            {
                detectedPoorPerformanceDevice = true;
                break;
            }
        }

        // Model names are compared whole and case-insensitively after capitalize, so "nexus s"
        // matches but "Nexus S 4G" does not.
        String deviceModel = getDeviceModel();
        String[] devicesToBlackList =
                {
                        "XT910",
                        "XT912",
                        "GT-P7510",
                        "SGH-I727",
                        "Nexus S",
                };

        for (String currentBlackListedDevice : devicesToBlackList)
        {
            if (deviceModel.equalsIgnoreCase(currentBlackListedDevice))
            {
                detectedPoorPerformanceDevice = true;
                break;
            }
        }

        return detectedPoorPerformanceDevice;
    }

	public static int getAssetType()
	{
		return s_iglActivity.getAssetType();
	}

	/**
	 * The Build fields pass through capitalize, which only upper-cases the first character.
	 */
	public static String getDeviceManufacturer() {
        return capitalize(Build.MANUFACTURER);
    }

	public static String getDeviceModel() {
        return capitalize(Build.MODEL);
    }

	/**
	 * Removes every space from the capitalized model, for example "nexus 5" becomes "Nexus 5" and
	 * then "Nexus5".
	 */
	public static String getDeviceModelNoSpaces(){
	    return getDeviceModel().replace(" ","");
    }

	public static String getDeviceProduct() {
        return capitalize(Build.PRODUCT);
    }

	public static String getDeviceHardware() {
        return capitalize(Build.HARDWARE);
    }

    public static int getIsInternetConnection() {

        // Without init the manager is null and the result is INTERNET_NO_CONNECTION. A CONNECTING
        // state counts as connected for both network types.
        if (s_ConnectivityManager != null) {
            // check if WiFi is connected or connecting
            if (s_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                    && (s_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
                        || s_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

                return INTERNET_WIFI;

                // check if mobile data is connected or connecting
            } else if (s_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                       && (s_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                           || s_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)) {

                return INTERNET_MOBILE;
                // there is no connection
            }
        }

        return INTERNET_NO_CONNECTION;
    }

    /*
     * Build types 0 and 2 use the debug analytics endpoint.
     */
    public static String getIugoAnalyticsEndpoint() {
        int buildType = iglActivity.m_activity.getBuildType();
        // Any other build type, such as 1 or 3, gets the release name.
        if (buildType != 0 && buildType != 2) {
            return IUGO_ANALYTICS_ENDPOINT_RELEASE;
        }
        return IUGO_ANALYTICS_ENDPOINT_DEBUG;
    }

	/**
	 * Get the Locale i.e. "en_US"
	 */
	public static String getLocale() {
        return Locale.getDefault().toString();
    }

	/**
	 * Get the Locale Language i.e. "en"
	 */
	public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

	/**
	 * Get the Locale Country i.e. "US"
	 */
	public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

	/**
	 * Get SIM card Country i.e. "US"
	 */
	public static String getSIMCardCountryCode() {

		String cardCountry = "";

		try {

			// Uses s_iglActivity as the context. Any exception, including a missing service,
			// leaves the result as "".
			TelephonyManager telMgr = (TelephonyManager) s_iglActivity.getSystemService(iglActivity.TELEPHONY_SERVICE);

			// The SIM country is upper-cased. When it is empty, the network country is used
			// instead, so an empty SIM value with network "us" gives "US".
			cardCountry = telMgr.getSimCountryIso().toUpperCase();
			if (cardCountry.isEmpty()) {
				cardCountry = telMgr.getNetworkCountryIso().toUpperCase();
			}

		} catch (Exception e) {
		}

		return cardCountry;
	}

	/**
	 * Get the short time zone name i.e. "GMT+07:00"
	 */
	public static String getShortTimeZone() {
		return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
	}

	/**
	 * Get the long time zone name in English
	 */
	public static String getLongTimeZone() {
		return TimeZone.getDefault().getDisplayName(false, TimeZone.LONG, Locale.ENGLISH);
	}

	/**
	 * Get the time zone ID, short name and raw offset in seconds
	 */
	public static String getTimeZoneDetails() {
		// Example result: "Asia/Bangkok (GMT+07:00) offset 25200".
		String details = TimeZone.getDefault().getID() + " (" + getShortTimeZone() + ") " + "offset " + getTimeZoneOffset();

		return details;
	}

	public static int getTimeZoneOffset() {
		// The raw offset leaves out daylight saving. It is in milliseconds, so dividing by 1000
		// gives seconds, for example 25200000 becomes 25200. Zones west of UTC give negative
		// values.
		return TimeZone.getDefault().getRawOffset() / 1000;
	}

	/*
	 * Gets a new unique string
	 * Example : "6f04212c-9854-457e-8fc6-7185e08816b6"
	 */
	public static String createUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Get the path of the data directory
     *
     * @return the path of the data directory
     */
    public static String getDataDirectory() {
        return Environment.getDataDirectory().getPath();
    }

    /*
     * Kill the process if the game thread was suspended
     * by a blocking dialog.
     */
    public static void onPause() {
        if (gameThreadSuspended) {
            terminateProcess();
        }
	}

	public static void showCannotGoBackDialog() {
        showDialog(iglHelper.s_iglActivity.getString(R.string.cannot_go_back_title),
                   iglHelper.s_iglActivity.getString(R.string.cannot_go_back_message),
                   iglHelper.DIALOG_BUTTON_OK);
    }

    public static void showCannotBackFromUpdateDialog() {
        showDialog(iglHelper.s_iglActivity.getString(R.string.cannot_stop_update_title),
                iglHelper.s_iglActivity.getString(R.string.cannot_stop_update_message),
                iglHelper.DIALOG_BUTTON_OK);
    }

    public static void showCannotLoadPak() {
        // Unlike the other dialogs, the title and message are fixed English text rather than
        // string resources, and the dialog offers DIALOG_BUTTON_ABORT.
        showDialog("Corrupted PAK file", "The pak file is corrupted and will be removed and re-downloaded.",
                iglHelper.DIALOG_BUTTON_ABORT);
    }

    public static void showPlayStoreUpdateDialog() {
        showDialog(iglHelper.s_iglActivity.getString(R.string.update_play_store_title),
                iglHelper.s_iglActivity.getString(R.string.update_play_store_message),
                iglHelper.DIALOG_BUTTON_OK);
    }

    public static void showNoAccountsDialog() {
        showDialog(iglHelper.s_iglActivity.getString(R.string.no_accounts_title),
                iglHelper.s_iglActivity.getString(R.string.no_accounts_message),
                iglHelper.DIALOG_BUTTON_OK);
    }

    public static void showMustChooseAfterPvpDialog() {
        showDialog(iglHelper.s_iglActivity.getString(R.string.choose_option_title),
                iglHelper.s_iglActivity.getString(R.string.choose_option_message_pvp),
                iglHelper.DIALOG_BUTTON_OK);
    }

    public static void showSmsErrorDialog() {
        showDialog(iglHelper.s_iglActivity.getString(R.string.sms_failed_title),
                iglHelper.s_iglActivity.getString(R.string.sms_failed_message),
                iglHelper.DIALOG_BUTTON_OK);
    }

    private static void showDialog(String title, String message, int buttons) {
    	// Use the UI thread to show the dialog (this should be called by the GL
    	// thread).
    	iglHelper.s_iglActivity.showDialogOnUiThread(title, message, buttons);
    }

    public static void showRate() {

        try {
            // The market: URI opens this app's store listing. When no app can handle it, the
            // ActivityNotFoundException is only logged.
            String webLinkGooglePlay = "market://details?id=" + iglActivity.m_activity.getPackageName();
            iglActivity.m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLinkGooglePlay)));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }
    

    
	/*
	 * Get the device name with the first letter capitalized.
	 */
	public static String getDeviceName() {
    	
        return capitalize(Build.DEVICE);
    }
    
    public static String capitalize(String s) {
        // Returns "" for null or empty input and changes only the first character, for example
        // "samsung" becomes "Samsung", "LGE" stays unchanged and "iPhone" becomes "IPhone".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    } 
    
    /*
	 * Builds a device identifier from Build fields and the
	 * device serial, or the Android ID when the serial
	 * cannot be read.
	 */
	@SuppressLint("InlinedApi")
	public static String getUDID(){
		// The identifier is computed once and cached in s_UDID, and later calls return the cache.
		if (s_UDID == null || s_UDID.isEmpty()){
			
			String serial = null;
			
			String[] supportedAbis = Build.SUPPORTED_ABIS;
			// CPU_ABI is used only when SUPPORTED_ABIS is empty.
			String primaryAbi = supportedAbis.length != 0 ? supportedAbis[0] : Build.CPU_ABI;
			// The short id is "35" followed by seven digits, each the length mod 10 of one Build
			// field. For example, BOARD "msm8974" has length 7, giving digit 7, and BRAND "google"
			// gives 6.
			String devIDShort = "35" + 
				Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
				primaryAbi.length() % 10 + Build.DEVICE.length() % 10 +
				Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
				Build.PRODUCT.length() % 10;

	        try {
	            // SERIAL is read by reflection. Any failure switches to ANDROID_ID, or to the
	            // literal "serial" when ANDROID_ID is null.
	            serial = Build.class.getField("SERIAL").get(null).toString();
	
	            // The UUID uses the two String hash codes, each sign-extended from int, as its
	            // high and low 64-bit halves.
	            s_UDID = new UUID(devIDShort.hashCode(), 
	                    serial.hashCode()).toString();
	        } catch (Exception e) {
	        	serial = Settings.Secure.getString(s_ApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);

	        	/*
	        	 *  Use "serial" if the Android ID is null
	        	 */
	        	if(null == serial){
	        		serial = "serial";
	        	}
	        }
	        // Finally, combine the values we have found by using the UUID class to create a unique identifier 
            s_UDID = new UUID(devIDShort.hashCode(), 
                    serial.hashCode()).toString();
		}
        
        return (s_UDID != null) ? s_UDID : "";
    }

	/*
	 * Show the Google Play Games achievements.
	 */
	public static void showGoogleAchievements(){
        // runOnUiThread runs the task at once when the caller is already on the UI thread and
        // queues it otherwise, so these Google Play Games calls may return before the work runs.
        iglActivity.m_activity.runOnUiThread(new IglDispatchRunnable(20));
	}

	/*
	 * Cancel the automatic Google Play Games sign-in.
	 */
	public static void cancelGPGSAutologin(){
        iglActivity.m_activity.runOnUiThread(new IglDispatchRunnable(24));
	}

	/*
	 * Try to sign a user into Google Play Game services
	 */
	public static void beginGoogleSignIn(final String token) {
        // The token is carried into the task that runs on the UI thread.
        iglActivity.m_activity.runOnUiThread(new UiTask(token, 11));
	}

	/*
	 * Reconnect to Google Play Game services on resume.
	 */
	public static void beginGoogleOnResumeReconnect() {
        iglActivity.m_activity.runOnUiThread(new IglDispatchRunnable(19));
	}

	/*
	 * Try to log the user out of their Google Play Game
	 * services account.
	 */
	public static void beginGoogleSignOut() {
        iglActivity.m_activity.runOnUiThread(new IglDispatchRunnable(23));
	}

	/*
	 * Will determine if a user is currently logged
	 * in on Google play Game services.
	 */
	public static boolean isPlayerSignedInGoogle(){
		return s_iglActivity.isPlayerSignedInGoogle();
	}

	/*
	 * Will determine if Google Play services are
	 * available on the device.
	 */
	public static boolean isGooglePlayServicesAvailable(){
		return s_iglActivity.isGooglePlayServicesAvailable();
	}
	
	public static String regexReplaceMatchesWithString(String replaceString, String string_name, String replacement)
    {
		try
		{
			// replaceString is treated as a regex with the (?i) flag prepended, so matching
			// ignores case; for example ("cat", "Cat cAT", "dog") gives "dog dog". If the pattern
			// is invalid or string_name is null, the exception is caught and the input is returned
			// unchanged.
			string_name = string_name.replaceAll("(?i)" + replaceString,
                    replacement);
		}
        catch (Exception ex)
		{
        	ex.printStackTrace();
		}
        return string_name;
    }
	
	public static void showStorePageForPackageName(final String packageName)
    {
		String url = "market://details?id=" + packageName;
		// Unlike showRate, an ActivityNotFoundException here reaches the caller.
		iglActivity.m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
   	}

	public static void switchIntent(final String packageName)
	{
    	// getLaunchIntentForPackage returns null for a package that is not installed or has no
    	// launcher entry, and in that case nothing is started.
    	Intent i = iglActivity.m_activity.getPackageManager().getLaunchIntentForPackage(packageName);
    	if(i != null)
        	iglActivity.m_activity.startActivity(i);
    }
	
	public static String getiglPackageName()
	{
		return s_PackageName;
	}
	
	public static String getUUID()
	{
		return s_UUID == null ? "" : s_UUID;
    }

    public static AssetManager getAssetManager() {
        return s_AssetManager;
    }
	
	/**
	 * Feeds every file, in array order, into one MD5 stream, so the hash covers all their bytes
	 * end to end and reordering the list changes it. A null or empty list gives "", and any file
	 * that fails to open or read gives null.
	 */
	public static final String getMd5OfFileList(String[] fileList) 
	{
	    try 
	    {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        InputStream is = null;

	        if (null == fileList || fileList.length == 0) {
	            return "";
	        }

            for (String file : fileList) {
                try {
                    is = new FileInputStream(file);

                    // Reads in 1 KB chunks until read returns -1, skipping reads that return no
                    // bytes.
                    byte[] buffer = new byte[1024];
                    int read = 0;

                    while (read != -1) {
                        read = is.read(buffer);
                        if (read > 0) {
                            md.update(buffer, 0, read);
                        }
                    }
                } catch (Exception ex) {
                    return null;
                } finally {
                    // Each stream is closed in its own finally block, including when the method
                    // returns null early.
                    if (null != is) {
                        try {
                            is.close();
                        } catch (Exception ex) {
                            // Ignore
                        }
                    }
                }
            }
	        
	        // bytes to hex
	        byte[] digest = md.digest();
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < digest.length; i++) 
	        {
	            // Masking with 0xFF turns each signed byte into 0–255, and the loop pads it to two
	            // digits. For example, byte 10 becomes "a" and then "0a", and byte -1 becomes
	            // "ff", so the 16 digest bytes give 32 characters.
	            String text = Integer.toHexString(digest[i] & 0xFF);
	            while (text.length() < 2) 
	            {
	            	text = "0" + text;
	            }
	            hexString.append(text);
	        }
	        return hexString.toString();
	    } 
	    catch (NoSuchAlgorithmException e) 
	    {
	        e.printStackTrace();
	    }
	    return "";
	}

	/**
	 * Uses the same streaming and hex steps as getMd5OfFileList, but for a single path. It returns
	 * null when the file cannot be read.
	 */
	public static final String getMd5OfFile(String path) 
	{
	    try 
	    {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        InputStream is = null; 
	        try 
	        {
    	        is = new FileInputStream(path);
    	        
    	        byte[] buffer = new byte[1024];
    	        int read = 0;
    	        
    	        while (read != -1)
    	        {
    	        	read = is.read(buffer);
    	        	if (read > 0) 
    	        	{
    	        		md.update(buffer, 0, read);
    	        	}
    	        }
	        }
	        catch (Exception ex)
	        {
	        	return null;
	        }
	        finally
	        {
	        	if (null != is)
	        	{
	        		try 
	        		{
	        			is.close();
	        		} 
	        		catch (Exception ex)
	        		{
	        			//Ignore
	        		}
	        	}
	        }
	        
	        // bytes to hex
	        byte[] digest = md.digest();
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < digest.length; i++) 
	        {
	            String text = Integer.toHexString(digest[i] & 0xFF);
	            while (text.length() < 2) 
	            {
	            	text = "0" + text;
	            }
	            hexString.append(text);
	        }
	        return hexString.toString();
	    } 
	    catch (NoSuchAlgorithmException e) 
	    {
	        e.printStackTrace();
	    }
	    return "";
	}

    public static String getGpuName() {
        return GLES20.glGetString(GLES20.GL_RENDERER);
    }

    public static float getDensity() {
        DisplayMetrics dm = new DisplayMetrics();

        iglActivity.m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // scaledDensity is the display density multiplied by the user's font size setting.
        return dm.scaledDensity;
    }

    @SuppressLint("NewApi")
    public static String clipboardGetText() {
        // Expects a primary clip with at least one item, so call clipboardHasText first.
        // coerceToText turns non-text items, such as URIs, into text.
        ClipData clipData = ((android.content.ClipboardManager)s_ClipboardManager).getPrimaryClip();
        ClipData.Item item = clipData.getItemAt(0);
        return item.coerceToText(s_ApplicationContext).toString();
    }
    
    @SuppressLint("NewApi")
    public static boolean clipboardHasText() {
        return ((android.content.ClipboardManager)s_ClipboardManager).hasPrimaryClip();
    }

    @SuppressLint("NewApi")
    public static void clipboardSetText(final String text) {
        // Setting text goes to the UI thread, while the two reads above run on the caller's
        // thread.
        iglActivity.m_activity.runOnUiThread(new UiTask(text, 10));
    }

	public static boolean isAlertDialogShowing() {
    	return s_iglActivity.isAlertDialogShowing();
	}

    /**
     * Get the Android release version
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void showReceivedHTMLErrorDialog(final String url, final String error) {
        // These error dialogs are posted to the UI thread and the call returns at once. The two
        // handle methods are static synchronized, so they lock on the class.
        iglActivity.m_activity.runOnUiThread(new ErrorDialogTask(5, url, error));
    }

	public static synchronized void handleGetServerTimeNetworkErrorRetryDialog(final String p_httpError, final String title) {
		iglActivity.m_activity.runOnUiThread(new ErrorDialogTask(4, p_httpError, title));
	}

    public static synchronized void handleOutOfSpaceDialog(final String title, final String msg) {
        iglActivity.m_activity.runOnUiThread(new ErrorDialogTask(3, title, msg));
    }

    public static void moveTaskToBackground() {
        iglActivity.m_activity.runOnUiThread(new IglDispatchRunnable(22));
    }

    public static String getKnightsPackageName() {
        Context context = iglActivity.m_activity;
        String packageName = "Activity null: cannot get package name";
        if(context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * Explicitly crash the Knight's game.
     */

    public static void crashGame() {
        // Throwing null raises a NullPointerException on the calling thread.
        throw null;
    }

    /**
     * Kill the running process immediately.
     */
    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getMacAddress() {
        return s_MacAddr;
    }

    public static void setBinaryMd5String() {
        // Hashes the installed APK and passes the hex string, or null if the read failed, to
        // native code.
        s_BinaryMd5Hash = iglHelper.getMd5OfFile(s_ApplicationContext.getApplicationInfo().sourceDir);
        nativeSetBinaryMd5Hash(s_BinaryMd5Hash);
    }

    public static final void hideSplashScreen() {
        iglGLSurfaceView.hideSplashScreen();
    }

    public static boolean saveImageAsPng (String sourceFile, String destFile) {
        FileOutputStream fileOutputStream = null;
        boolean fileWrittenSuccessfully = false;

        // Both paths must be non-empty. A source that BitmapFactory cannot decode also gives
        // false.
        if (sourceFile.length() > 0 & destFile.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(sourceFile);

            if (bitmap != null) {
                try {
                    // The destination file is truncated rather than appended to, and PNG ignores
                    // the quality value of 100.
                    fileOutputStream = new FileOutputStream(destFile, false);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileWrittenSuccessfully = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        return fileWrittenSuccessfully;
    }

    /**
     * Will return the size of a file in bytes. Will return 0 if the size of the file cannot be determined
     * @param filePath: Path to the file.
     */
    public static long getFileSize (String filePath) {
        return new File(filePath).length();
    }

    private static String getAbsolutePathOnExternalStorage(ApplicationInfo appInfo, String packageRelativeFileLocation) {
        // For example, package "com.example" and location "a/b.pak" give <external
        // storage>/Android/data/com.example/files/a/b.pak.
        String externalStoragePath = Environment.getExternalStorageDirectory() + "/Android/data/" + appInfo.packageName + "/files/" + packageRelativeFileLocation;
        return externalStoragePath;
    }

    @SuppressLint("InlinedApi")
    public static String getDeviceInstructionSet() {
        final String instructionSet = "arm";
        final String[] targetInstructionSets = {"x86", "v7a" };

        String instructionSetToReturn = instructionSet;
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        if (supportedAbis != null) {
            // The ABI list is joined into one lowercase string such as "[arm64-v8a, armeabi-v7a,
            // armeabi]" and searched by substring, x86 first. That example gives "v7a", any entry
            // containing "x86", such as "x86_64", gives "x86", and a list with neither gives
            // "arm".
            String instructionSetsDeviceHas = Arrays.toString(supportedAbis).toLowerCase();
            for (String instructionSetToFind : targetInstructionSets) {
                if (instructionSetsDeviceHas.contains(instructionSetToFind)) {
                    instructionSetToReturn = instructionSetToFind;
                    break;
                }
            }
        }
        return instructionSetToReturn;
    }

    public static long getAvailableMemory() {
        // Each of these three methods queries a fresh MemoryInfo and needs init to have set
        // s_ActivityManager.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        s_ActivityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static long getLowMemoryThreshold() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        s_ActivityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.threshold;
    }

    public static boolean isLowMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        s_ActivityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }

    @SuppressLint("NewApi")
    public static long getTotalMemory() {
        // A nonzero cached value is returned without a new query.
        if (0 != s_totalMemory) {
            return s_totalMemory;
        }

        if (s_ActivityManager == null) {
            // Without an ActivityManager, read the total memory from /proc/meminfo.
            String memInfoPath = "/proc/meminfo";
            try {
                FileReader fileReader = new FileReader(memInfoPath);
                int BUFF_SIZE_BYTES = 8192; //8Kb
                BufferedReader bufferedReader = new BufferedReader(fileReader, BUFF_SIZE_BYTES);
                // Only the first line of /proc/meminfo is read, for example "MemTotal: 2048000
                // kB". Splitting on whitespace makes field 1 "2048000", and multiplying by 1024
                // gives 2097152000 bytes. Each field is also logged with the whole line as the
                // tag.
                String fileReading = bufferedReader.readLine();
                String[] memInfoFields = fileReading.split("\\s+");
                for (String field : memInfoFields) {
                    Log.i(fileReading, field + "\t");
                }

                // kB to bytes
                s_totalMemory = (Long.valueOf(memInfoFields[1])).longValue() * 1024;

                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            s_ActivityManager.getMemoryInfo(memoryInfo);
            s_totalMemory = memoryInfo.totalMem;
        }

        return s_totalMemory;
    }

    public static void preloadAdvertisingID() {
        // Starts the fetch only while s_advertisingId still holds its initial value.
        if(s_advertisingId == "") {
            AdvertisingIdTask task = new AdvertisingIdTask();
            task.execute();
        }
    }

    public static String getAndroidAdvertisingID()
    {
        return s_advertisingId;
    }

    public static String getLocaleFormattedDate(String format_string, String target_locale_string, long time_seconds)
    {
        // target_locale_string is passed as the language argument of Locale. The seconds are
        // scaled to milliseconds for Date.
        Locale target_locale = new Locale(target_locale_string);
        Date date = new java.util.Date(time_seconds * 1000L);

        if(true == format_string.equalsIgnoreCase(""))
        {
            // Remove the year from the format
            SimpleDateFormat locale_formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, target_locale);
            String pattern = locale_formatter.toPattern();
            // An empty format uses the locale's MEDIUM date pattern and strips every run of year
            // letters, together with the surrounding characters that are not day or month letters.
            // For example, "MMM d, y" becomes "MMM d", which formats as "Jan 5".
            pattern = pattern.replaceAll("[^DdMm]*[Yy]+[^DdMm]*", "");

            SimpleDateFormat target_formatter = new SimpleDateFormat(pattern, target_locale);
            // Both branches format in the device's default time zone.
            target_formatter.setTimeZone(TimeZone.getDefault());

            return target_formatter.format(date);
        }
        else
        {
            SimpleDateFormat target_formatter = new SimpleDateFormat(format_string, target_locale);
            target_formatter.setTimeZone(TimeZone.getDefault());

            return target_formatter.format(date);
        }
    }

    public static String getInstallationSource() {
        String installationSrc;

        try {
            // The installer name is null when the installer is not known, and that becomes "Empty"
            // below. An exception becomes its own toString text.
            installationSrc  = iglActivity.m_activity.getPackageManager().getInstallerPackageName(getKnightsPackageName());
        } catch (Exception e) {
            installationSrc = e.toString();
        }

        if (installationSrc == null) {
            installationSrc = "Empty";
        }

        return  installationSrc;
    }

    // Game Service stuff

	// General Methods
    public static boolean getGpgsConnectOnStart() {
        boolean connectOnStart = false;
        GameHelper helper = s_iglActivity.mHelper;
        if (null != helper) {
            // Reads connectOnStart while holding the helper's monitor. The result is false when no
            // helper exists.
            synchronized (helper) {
                connectOnStart = helper.connectOnStart;
            }
        }

        return connectOnStart;
    }

	// Achievements
	public static void resetGPGSAchievements(){
        iglActivity.m_activity.runOnUiThread(new IglDispatchRunnable(21));
	}

	public static void unlockGooglePlayAchievement(final String achievementId) {
        iglActivity.m_activity.runOnUiThread(new UiTask(achievementId, 8));
	}

	public static void incrementGooglePlayAchievement(final String achievementId, final int steps) {
        // This method and updateProgressGooglePlayAchievement build the same task type and differ
        // only in the last argument, 0 here and 1 there.
        iglActivity.m_activity.runOnUiThread(new AchievementTask(achievementId, steps, 0));
	}

	public static void updateProgressGooglePlayAchievement(final String achievementId, final int steps) {
        iglActivity.m_activity.runOnUiThread(new AchievementTask(achievementId, steps, 1));
	}

	public static void syncGPGSAchievements(final String[] achievementIdArray) {
        iglActivity.m_activity.runOnUiThread(new GameEventTask(achievementIdArray, 3));
	}

	public static void syncGPGSIncrementalAchievements(final String[] achievementIdArray, final int[] stepsArray) {
        iglActivity.m_activity.runOnUiThread(new PostedTask(16, achievementIdArray, stepsArray));
	}

	public static void showGetServerTimeNetworkErrorRetryDialog(final String p_httpError, final String title) {

        // Delegates to the synchronized handler, which posts the dialog and returns.
        handleGetServerTimeNetworkErrorRetryDialog(p_httpError, title);
    }

    public static void showLoadingSpinnerDialog()
    {
        s_iglActivity.showLoadingSpinnerDialog();
    }

	public static void showCustomOutOfSpaceDialog(final String title, final String msg)
	{
		// A thread that joins itself never sees itself finish, so it blocks until it is
		// interrupted. gameThreadSuspended is set before the join, so a later onPause ends the
		// process while the thread waits.
		synchronized(Thread.currentThread())
		{
			try
			{
				handleOutOfSpaceDialog(title, msg);
				gameThreadSuspended = true;
				Thread.currentThread().join();
			}
			catch (InterruptedException e)
			{
				Log.e(TAG, "Game Thread interrupted while waiting");
				e.printStackTrace();
			}
		}
	}

	public static void showOutOfSpaceDialog()
	{
		String title = iglHelper.s_iglActivity.getString(R.string.out_of_space_title);
		String msg = iglHelper.s_iglActivity.getString(R.string.out_of_space_message);

		synchronized(Thread.currentThread())
		{
			try
			{
				handleOutOfSpaceDialog(title, msg);
				// Blocks the same way but leaves gameThreadSuspended unchanged, so onPause does
				// not terminate the process for this dialog.
				Thread.currentThread().join();
			}
			catch (InterruptedException e)
			{
				Log.e(TAG, "Game Thread interrupted while waiting");
				e.printStackTrace();
			}
		}
	}

    public static void dismissLoadingSpinnerDialog() {
        s_iglActivity.dismissLoadingSpinnerDialog();
    }

    public static void checkForOldVersion() {
        s_iglActivity.checkIfOldVersionOfGame();
    }

    public static int getAPIFromAndroidVersionCode() {
        // Version codes above 1400000 map to API_14 and all others to API_10. For example, 1400000
        // gives API_10, 1400001 gives API_14, and the cached 0 before init gives API_10.
        return (getAndroidVersionCode() > 1400000) ? API_14 : API_10;
    }

    // Reads the stored device id from shared preferences or the id file, creating one if needed.
    public static String getFunzioUuid() {
        String uuid = null;
        Context context = s_ApplicationContext;
        String uuidFilename = UdidStore.FALLBACK_FILE_NAME;

        // A mode of -1 is replaced with MODE_MULTI_PROCESS before the preferences are opened.
        if (SharedPrefsMode.mode == -1) {
            SharedPrefsMode.mode = Context.MODE_MULTI_PROCESS;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("jp.talveren.core.sharedpreferences", SharedPrefsMode.mode);
        String oldUdid = sharedPreferences.getString("udidOld", null);
        if (oldUdid == null || oldUdid.length() == 0) {
            oldUdid = null;
        }
        uuid = IoUtil.readFile(context, UdidStore.PRIMARY_FILE_NAME);
        // A non-empty "udidOld" preference wins over the primary file. The file value is stored
        // through UdidStore only when no old value exists.
        if (oldUdid != null) uuid = oldUdid;
        else {
            if (uuid != null) {
                UdidStore.store(sharedPreferences, uuid);
            } else {
                // When neither exists, the id is derived from the Android ID plus either the
                // fallback file, read only when external storage is present, or a fresh random
                // UUID. A null Android ID is concatenated as the text "null".
                String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String fallbackId = null;
                if (IoUtil.hasExternalStorage(context)) {
                    fallbackId = IoUtil.readFile(context, uuidFilename);
                }
                if (fallbackId == null) {
                    fallbackId = UUID.randomUUID().toString();
                }
                // MD5 of the Android ID and fallback id as 32 hex digits; empty if MD5 is unavailable
                String idSource = androidID + fallbackId;
                uuid = "";
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(idSource.getBytes(), 0, idSource.length());
                    // BigInteger with signum 1 keeps the digest positive, and toString(16) drops
                    // leading zeros. The loop pads them back, so a 30-digit result gets two
                    // leading zeros.
                    uuid = new BigInteger(1, md.digest()).toString(16);
                    while (uuid.length() < 32) {
                        uuid = "0".concat(uuid);
                    }
                } catch (NoSuchAlgorithmException e) {
                    // Leave the id empty
                }
                // The derived id, or "" when MD5 is unavailable, is stored through
                // UdidStore.store.
                UdidStore.store(sharedPreferences, uuid);
            }
        }
        return uuid;
    }

}
