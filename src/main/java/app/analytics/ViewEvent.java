/*
 * Marks an event as a marketing event; rows of kind 0 are rebuilt as this type.
 */
package app.analytics;

/**
 * A marketing event. It is sent on its own to the marketing URL.
 */
public final class ViewEvent extends EventReader {

    public ViewEvent() {
    }
}
