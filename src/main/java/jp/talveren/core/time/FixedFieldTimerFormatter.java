/*
 * Formats a duration as colon-joined fields from days to seconds, showing a window of adjacent
 * fields that starts at the largest non-zero unit. The constructor clamps the minimum and maximum
 * field counts to 0–4 and keeps minimum ≤ maximum. format() builds a pattern from positional
 * specifiers, so every field can be formatted with the same four arguments.
 */
package jp.talveren.core.time;

import java.util.Locale;

public class FixedFieldTimerFormatter extends BaseTimeFormatter {

    final String[] FORMATS = {"%1$dd", "%2$02dh", "%3$02dm", "%4$02ds"};
    final String[] SHORT_FORMATS = {"%1$d", "%2$02d", "%3$02d", "%4$02d"};
    private final boolean        shortFormat;
    private final StringBuilder  mStringBuilder = new StringBuilder();
    private int totalFieldsCount;
    private int minCount;
    private int maxCount;

    public FixedFieldTimerFormatter(int minDigits, int maxDigits, boolean useShortFormat) {

        shortFormat = useShortFormat;
        totalFieldsCount = FORMATS.length;

        // A negative count becomes 1, but 0 passes through unchanged.
        if (minDigits < 0) {
            minCount = 1;
        }
        else if (minDigits > totalFieldsCount) {
            minCount = totalFieldsCount;
        }
        else {
            minCount = minDigits;
        }

        if (maxDigits < 0) {
            maxCount = 1;
        }
        else if (maxDigits > totalFieldsCount) {
            maxCount = totalFieldsCount;
        }
        else {
            maxCount = maxDigits;
        }

        // With min 3 and max 2, both end up as 2.
        if (minCount > maxCount) {
            minCount = maxCount;
        }
    }

    public FixedFieldTimerFormatter(int digitCount, boolean useShortFormat) {
        this(digitCount, digitCount, useShortFormat);
    }

    @Override
    public String format(int days, int hours, int minutes, int seconds) {
        int[] timeUnits = new int[] {days, hours, minutes, seconds};
        int beginIndex;
        int endIndex;
        String format[] = shortFormat ? SHORT_FORMATS : FORMATS;

        // Find the first non zero
        beginIndex = -1;
        for (int i = 0; i < timeUnits.length; ++i) {
            if (timeUnits[i] > 0) {
                beginIndex = i;
                break;
            }
        }

        // Determine the range of fields to show
        if (beginIndex < 0) {
            endIndex = totalFieldsCount - 1;
            beginIndex = totalFieldsCount - minCount;
        }
        else if ((beginIndex + minCount) >= totalFieldsCount) {
            endIndex = totalFieldsCount - 1;
            beginIndex = totalFieldsCount - minCount;
        }
        else if ((beginIndex + maxCount) < totalFieldsCount) {
            endIndex = beginIndex + maxCount - 1;
        }
        else {
            endIndex = totalFieldsCount - 1;
        }

        // Clears the builder reused between calls so the previous pattern is not appended to.
        mStringBuilder.delete(0, mStringBuilder.length());

        for (int i = beginIndex; i <= endIndex; ++i) {
            if (mStringBuilder.length() > 0) {
                mStringBuilder.append(':');
            }
            mStringBuilder.append(format[i]);
        }

        // The pattern is empty only when the window is empty: all fields are zero with a minimum
        // of 0, or the maximum is 0.
        if (mStringBuilder.length() > 0) {
            return String.format(Locale.US, mStringBuilder.toString(), days, hours, minutes, seconds);
        }
        else {
            // showing the seconds only
            return String.format(Locale.US, shortFormat ? "%4$02d" : "%4$02ds", days, hours, minutes, seconds);
        }
    }

}
