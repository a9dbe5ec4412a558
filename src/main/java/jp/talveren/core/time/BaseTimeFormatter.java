/*
 * Splits a millisecond duration, rounded to whole seconds and clamped at zero, into days, hours,
 * minutes and seconds for a subclass's format.
 */
package jp.talveren.core.time;

public abstract class BaseTimeFormatter implements TimeFormatter {

    @Override
    public String format(long millis) {
        // For example, 90,500 ms rounds to 91 s, giving 0d 0h 1m 31s.
        long seconds = Math.round((float) millis / 1000.0f);
        seconds = (seconds < 0) ? 0 : seconds;
        long s = seconds % 60;
        seconds /= 60;
        long m = seconds % 60;
        seconds /= 60;
        long h = seconds % 24;
        long d = seconds / 24;

        return format((int) d, (int) h, (int) m, (int) s);
    }

    public abstract String format(int days, int hours, int minutes, int seconds);

}
