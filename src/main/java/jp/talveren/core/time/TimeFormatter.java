/*
 * Contract for turning a duration in milliseconds into display text; each implementation picks its
 * own format.
 */
package jp.talveren.core.time;

/**
 * Turns a duration in milliseconds into text.
 */
public interface TimeFormatter {

    String format(long millis);

}
