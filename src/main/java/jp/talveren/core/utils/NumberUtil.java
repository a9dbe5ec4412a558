/*
 * Static helpers that turn user-formatted text into numbers. Each one cleans the input with
 * normalize first and returns the caller's default when parsing throws.
 */
package jp.talveren.core.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Parses numbers after stripping commas and whitespace, falling back to
 * the given default value (and logging a warning) when parsing fails.
 */
public final class NumberUtil {

	private static final String TAG = NumberUtil.class.getSimpleName();
	
	private NumberUtil() {
	}
	
	public static int parseInt(String string, int defaultValue) {
		int value = defaultValue;
		try {
			// A null or empty input reaches parseInt as null and throws NumberFormatException, so
			// the default is returned after a warning is logged.
			value = Integer.parseInt(normalize(string));
		} catch (Exception e) {
			Log.w(TAG, "Number format exception: ", e);
		}
		return value;
	}
	
	public static long parseLong(String string, long defaultValue) {
		long value = defaultValue;
		try {
			value = Long.parseLong(normalize(string));
		} catch (Exception e) {
			Log.w(TAG, "Number format exception: ", e);
		}
		return value;
	}
	
	public static float parseFloat(String string, float defaultValue) {
		float value = defaultValue;
		try {
			// Float.parseFloat throws NullPointerException rather than NumberFormatException on
			// null, and the broad catch turns that into the default as well.
			value = Float.parseFloat(normalize(string));
		} catch (Exception e) {
			Log.w(TAG, "Number format exception: ", e);
		}
		return value;
	}
	
	public static double parseDouble(String string, double defaultValue) {
		double value = defaultValue;
		try {
			value = Double.parseDouble(normalize(string));
		} catch (Exception e) {
			Log.w(TAG, "Number format exception: ", e);
		}
		return value;
	}
	
	public static Integer createInteger(String string, int defaultValue) {
		Integer value = defaultValue;
		try {
			// Unlike the other methods, decode also accepts radix prefixes: "0x1F" gives 31, "#FF"
			// gives 255 and "010" gives 8.
			value = Integer.decode(normalize(string));
		} catch (Exception e) {
			Log.w(TAG, "Number format exception: ", e);
		}
		return value;
	}
	
	public static Long createLong(String string, long defaultValue) {
		Long value = defaultValue;
		try {
			value = Long.valueOf(normalize(string));
		} catch (Exception e) {
			Log.w(TAG, "Number format exception: ", e);
		}
		return value;
	}
	
	public static Float createFloat(String string, float defaultValue) {
		Float value = defaultValue;
		try {
			value = Float.valueOf(normalize(string));
		} catch (Exception e) {
			Log.w(TAG, "Number format exception: ", e);
		}
		return value;
	}
	
	public static Double createDouble(String string, double defaultValue) {
		Double value = defaultValue;
		try {
			value = Double.valueOf(normalize(string));
		} catch (Exception e) {
			Log.w(TAG, "Number format exception: ", e);
		}
		return value;
	}
	
	private static String normalize(String string) {
		// Drops every comma and whitespace run, so "1, 234" becomes "1234" and "1,234.5" becomes
		// "1234.5". A comma used as a decimal mark is removed the same way, so "1,5" gives 15.
		return !TextUtils.isEmpty(string) ? string.replaceAll(",|\\s+", "") : null;
	}
	
}
