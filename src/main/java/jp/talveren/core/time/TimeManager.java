package jp.talveren.core.time;

import android.os.SystemClock;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeManager {
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final ThreadLocal<DateFormat> localDateFormat = new ThreadLocal<DateFormat>();

    /**
     * Current time is server time plus delta plus time since markLocalStartTime. Example:
     * 1,000,000 ms plus 2,000 ms delta plus 5,000 ms elapsed gives 1,007,000.
     */
    private volatile long serverTimeInMillis; // relative to epoch
    private volatile long startTimeRelativeToBoot;
    private volatile long serverTimeDelta = 0;

    public static long getEndTime(Date beginDate, long durationInHours) {
        // Example: 2 hours add 7,200,000 ms.
        return beginDate.getTime() + durationInHours * 60 * 60 * 1000;
    }

    public TimeManager() {
        // The zone is set before any per-thread clone is made, so every clone inherits it.
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    public Date getCurrentDate() {
        return new Date(getCurrentTimeInMillis());
    }

    public long getCurrentTimeInMillis() {
        // Set server time and mark the local start together; otherwise elapsed time is counted
        // from a different moment.
        return serverTimeInMillis + serverTimeDelta + getElapsedTimeInMillis();
    }

    public long getCurrentTimeInSeconds() {
        return getCurrentTimeInMillis()/1000;
    }

    /**
     * The amount of time since markLocalStartTime() was called
     */
    public long getElapsedTimeInMillis() {
        // SystemClock.elapsedRealtime counts how long this device has been booted up
        return SystemClock.elapsedRealtime() - startTimeRelativeToBoot;
    }

    /**
     * The amount of time since markLocalStartTime() was called
     */
    public long getElapsedTimeInSeconds() {
        return getElapsedTimeInMillis()/1000;
    }

    /**
     * Is there an event running now that started at startDate and lasts durationInHours?
     */
    public boolean isAvailable(Date beginDate, long durationInHours) {
        // A null begin date, or one at or before epoch, counts as always available; both ends are
        // inclusive.
        boolean isAvailable = true;
        if (beginDate != null && beginDate.getTime() > 0) {
            long endTime = getEndTime(beginDate, durationInHours);

            long now = getCurrentTimeInMillis();
            isAvailable = (now >= beginDate.getTime() && now <= endTime);
        }
        return isAvailable;
    }

    /**
     * Is there an event running now that starts at startDate and ends at endDate?
     */
    public boolean isAvailable(Date startDate, Date endDate) {
        boolean isAvailable = true;
        // Both dates must be non-null and after epoch; otherwise this is always true.
        if (startDate != null && startDate.getTime() > 0 && endDate != null && endDate.getTime() > 0) {
            long endTime = endDate.getTime();

            long now = getCurrentTimeInMillis();
            isAvailable = (now >= startDate.getTime() && now <= endTime);
        }
        return isAvailable;
    }

    /**
     * Is this Date in the future?
     */
    public boolean isFuture(Date date) {
        // Null is neither future nor past.
        boolean isInFuture = false;
        if (date != null) {
            isInFuture = isFuture(date.getTime());
        }

        return isInFuture;
    }

    /**
     * Is this timestamp in the future?
     */
    public boolean isFuture(long date) {
        // A time equal to now counts as future, not past.
        long now = getCurrentTimeInMillis();
        return (date >= now);
    }

    /**
     * Is this Date in the past?
     */
    public boolean isPast(Date date) {
        boolean isPast = false;
        if (date != null) {
            isPast = isPast(date.getTime());
        }

        return isPast;
    }

    /**
     * Is this timestamp in the past?
     */
    public boolean isPast(long dateInMillis) {
        long now = getCurrentTimeInMillis();
        return (dateInMillis < now);
    }

    /**
     * Create a String based on this TimeManager's internal dateFormat
     */
    public String formatDate(Date date) {
        // SimpleDateFormat keeps mutable parse state, so each thread gets its own clone of the
        // shared formatter.
        DateFormat df = localDateFormat.get();
        if (df == null) {
            localDateFormat.set((DateFormat)dateFormat.clone());
            df = localDateFormat.get();
        }
        return df.format(date);
    }

    /**
     * Create a Date based on this TimeManager's internal dateFormat
     */
    public Date parseDate(String date) {
        // Null or unparseable input yields epoch 0, not null. The isAvailable methods treat time 0
        // as "no date".
        Date result = null;
        if (date == null) {
            result = new Date(0);
        }
        else {
            DateFormat df = localDateFormat.get();
            if (df == null) {
                localDateFormat.set((DateFormat)dateFormat.clone());
                df = localDateFormat.get();
            }
            try {
                result = df.parse(date);
            }
            catch (ParseException e) {
                result = new Date(0);
            }
        }

        return result;
    }

    /**
     * Parse an RFC-3339-formatted date string
     */
    public Date parseRFC3339Date(String datestring) throws ParseException {

        // Null input yields epoch 0.
        Date result = null;
        if (datestring == null) {
            result = new Date(0);
        }
        else {

        if (datestring.endsWith("Z")) {
            try {
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US);
                result = s.parse(datestring);
            }
            catch (ParseException e) {
                // Fall back to a format with fractional seconds, cut to milliseconds
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US);
                s.setLenient(true);
                result = s.parse(datestring.replaceFirst("(\\.\\d{3})\\d+", "$1"));
            }
        }
        else {
            // Without a 'T' the input goes to parseDate in the formatter's zone, which returns
            // epoch instead of throwing.
            if (!datestring.contains("T")) {
                // Dates without a 'T' are parsed with the internal dateFormat
                result = parseDate(datestring);
            }
            else {

                String formattedString = "";
                String simpleDateFormat = "yyyy-MM-dd HH:mm:ss";
                // Drop the fractional seconds; append the UTC offset without its colon when present
                String date_parts[] = datestring.split("T");
                formattedString = date_parts[0];
                // Example: "2015-03-04T10:20:30.123-08:00" becomes "2015-03-04 10:20:30-0800",
                // parsed with pattern "yyyy-MM-dd HH:mm:ssZ".
                String time_and_offset[] = date_parts[1].split("[.+-]");
                formattedString += " " + time_and_offset[0];
                // Only an offset written as +hh:mm or -hh:mm at the very end is matched.
                if (datestring.matches(".*[+-][\\d]{2}:[\\d]{2}$")) {
                    int colon = datestring.lastIndexOf(':');
                    // Date has tz offset
                    String offset = datestring.substring(colon - 3, colon) + datestring.substring(colon + 1);
                    formattedString += offset;
                    simpleDateFormat += "Z";
                }
                SimpleDateFormat s = new SimpleDateFormat(simpleDateFormat, Locale.US);
                result = s.parse(formattedString);
            }

        }
        }
        return result;

    }

    public void setServerTimeInMillis(long serverTimeMs) {
        serverTimeInMillis = serverTimeMs;
    }

    public void markLocalStartTime() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes. Until
        // this is called, elapsed time runs from boot.
        startTimeRelativeToBoot = SystemClock.elapsedRealtime();
    }

    /**
     * Add deltaInSeconds to serverTimeDelta
     */
    public void modifyServerTimeDelta(long deltaInSeconds) {
        // Seconds are converted to ms. Example: -30 subtracts 30,000 ms.
        serverTimeDelta += deltaInSeconds * 1000;
    }

    public Date serverTimeToLocalTime(Date serverDate) {
        // serverDate must be non-null.
        return new Date(serverTimeToLocalTime(serverDate.getTime()));
    }

    public long serverTimeToLocalTime(long timestamp) {
        // Adds the time since markLocalStartTime; serverTimeDelta is not applied.
        return getElapsedTimeInMillis() + timestamp;
    }

}
