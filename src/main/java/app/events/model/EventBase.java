/*
 * Declares an abstract subclass of AnalyticsLog that adds no members of its own.
 */
package app.events.model;

import logging.AnalyticsLog;

public abstract class EventBase extends AnalyticsLog {
}
