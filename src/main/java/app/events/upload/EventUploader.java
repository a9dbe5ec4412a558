/*
 * Drains stored analytics events in batches: flush reads rows from the EventStore cursor, groups
 * them into one request whose type is set by the batch's first event, and sends it through the
 * shared HTTP client. A successful response deletes the batch's stored rows. A failed one raises
 * each event's retry count, drops events past the limit, restarts reading from the store and
 * halves the batch size. The loop ends when the store has no more events, when running is cleared,
 * or on interrupt; the reader is then stopped and the client shut down.
 */
package app.events.upload;

import android.content.Context;
import android.database.Cursor;

import logging.AnalyticsLog;
import analytics.AnalyticsConfig;
import app.analytics.AnalyticsData;
import app.analytics.AnalyticsEvent;
import app.analytics.EventReader;
import app.analytics.ViewEvent;
import app.net.analytics.AnalyticsHttpClient;
import app.net.analytics.MarketingRequest;
import app.net.analytics.RequestBase;
import app.net.analytics.SessionEventRequest;

import com.google.android.gms.internal.ads.AnalyticsDatabase;

import netutil.NetworkUtil;

import holder.ServiceHolder;

import response.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;

import storage.EventStore;

public final class EventUploader {
    public final ServiceHolder serviceHolder;
    public final EventStore eventStore;
    public final AnalyticsConfig config;
    public final Context context;
    public final AnalyticsData commonData;
    public final AnalyticsData marketingData;
    /**
     * Counts failed requests and is not reset by flush, so it carries over between calls; once it
     * reaches syncRetryCount, each further failure checks connectivity.
     */
    public int failureCount;
    /**
     * Volatile so that a write from another thread is seen by the flush loop, which checks it
     * before each batch and before each pause.
     */
    public volatile boolean running;

    public EventUploader(Context context, ServiceHolder serviceHolder, EventStore eventStore, AnalyticsConfig config) {
        this.serviceHolder = serviceHolder;
        this.eventStore = eventStore;
        this.running = false;
        this.config = config;
        this.context = context;
        // Session requests carry commonData and marketing requests carry marketingData; both are
        // built once here and shared by every request.
        this.commonData = new AnalyticsData(context, config, 0);
        this.marketingData = new AnalyticsData(context, config, 1);
    }

    /**
     * Runs on the calling thread until the store is drained or the loop is stopped, sending each
     * request synchronously and pausing requestDelayMillis after each batch.
     */
    public void flush() {
        running = true;

        eventStore.startReading();

        // Starts at the configured default on each flush call and only shrinks within the call, on
        // failed responses.
        int nextRequestSize = config.eventDefaultBatchSize;

        while (running && eventStore.hasNext()) {
            int currentEvents = 0;
            RequestBase pendingRequest = null;

            // A batch closes when it reaches nextRequestSize, when the store runs out, when no
            // request can be started, or when canAdd refuses an event.
            while (eventStore.hasNext() && currentEvents < nextRequestSize) {
                // Read the next event from the store's cursor, then advance or close the cursor
                EventReader event = null;
                // The row read and the cursor move happen together under the eventStore lock.
                synchronized (eventStore) {
                    Cursor cursor = eventStore.cursor;
                    if (cursor != null) {
                        event = EventReader.fromCursor(cursor);
                        if (event != null) {
                            AnalyticsLog.debug("u6.b", "Read " + event.toString());
                            // After the last row the cursor is closed and set to null, so later
                            // reads in this pass get no event.
                            if (eventStore.cursor.isLast()) {
                                eventStore.cursor.close();
                                eventStore.cursor = null;
                            } else {
                                eventStore.cursor.moveToNext();
                            }
                        }
                    }
                }
                boolean keepAdding;
                // The first event in a batch picks the request type and, with it, the data
                // it carries: common data or marketing data.
                if (pendingRequest == null) {
                    if (event instanceof AnalyticsEvent) {
                        pendingRequest = new SessionEventRequest((AnalyticsEvent)event, this.config, commonData);
                    } else if (event instanceof ViewEvent) {
                        pendingRequest = new MarketingRequest((ViewEvent)event, this.config, marketingData);
                    }
                    // No event, or one of neither type, starts no request.
                    if (pendingRequest == null) {
                        break;
                    }
                    pendingRequest.events.add(event);

                    currentEvents++;
                    // The first event is added without asking; here canAdd only decides whether
                    // the batch may grow past it.
                    keepAdding = pendingRequest.canAdd(event);
                }
                else {
                    // Later events join only when canAdd accepts them; a refusal ends the batch
                    // without adding that event.
                    keepAdding = pendingRequest.canAdd(event);
                    if (keepAdding) {
                        pendingRequest.events.add(event);
                        currentEvents++;
                    }
                }

                if (!keepAdding) {
                    break;
                }
            }
            AnalyticsLog.debug("w7.a", "New Request max:"+nextRequestSize+" contains "+currentEvents+" events");
            if (pendingRequest != null) {
                // An errorCode of 0 counts as success; any other value is a failure.
                ApiResponse response = ((AnalyticsHttpClient)serviceHolder.client).sendRequest(pendingRequest);
                ArrayList<EventReader> events = pendingRequest.events;

                boolean success = response.errorCode == 0;

                if (success) {
                    AnalyticsLog.debug("w7.a", "Request success, remove events from DB");
                    int length = events.size();
                    // Only events with a stored id get placeholders, and copyOf trims the
                    // arguments to that count: for ids 5, -1, 9 the clause becomes "_ID IN(?,?)"
                    // with arguments 5 and 9.
                    String[] whereArgs = new String[length];
                    StringBuffer whereClause = new StringBuffer();
                    int stored = 0;

                    for (int i = 0; i < length; i++) {
                        int eventID = events.get(i).id;
                        // An id of -1 has no stored row, so it gets no placeholder and no argument.
                        if (eventID != -1) {
                            whereClause.append("?,");
                            whereArgs[stored++] = String.valueOf(eventID);
                        }
                    }
                    // Removes the trailing comma from the placeholder list; with no stored event
                    // there is nothing to delete.
                    if (stored > 0) {
                        whereClause.setLength(whereClause.length() - 1);
                        AnalyticsDatabase.instance.delete(null, "_ID IN(" + whereClause.toString() + ")", Arrays.copyOf(whereArgs, stored));
                    }
                } else {
                    AnalyticsLog.debug("w7.a", "Request fail");
                    for (int i = 0; i < events.size(); i++) {
                        EventReader event = events.get(i);
                        // The count is raised before the comparison, so with requestMaxRetryCount
                        // 3 an event arriving with count 3 reaches 4 and is dropped, while one
                        // arriving with count 2 is kept for retry.
                        if (++event.retryCount > this.config.requestMaxRetryCount) {
                            AnalyticsLog.debug("w7.a", "Failed to send event: " + event.toString() + " (dropping event)");
                            int eventId = event.id;
                            if (eventId != -1) {
                                AnalyticsDatabase.instance.delete(String.valueOf(eventId), null, null);
                            }
                        } else {
                            AnalyticsLog.debug("w7.a", "Failed to send event: " + event.toString() + " (will retry)");
                            // Kept events are written back so that the raised retry count is
                            // stored with them.
                            this.eventStore.updateEvent(event);
                        }
                    }

                    // Finish reading current DB cursor, so we can start over again
                    eventStore.stopReading();
                    eventStore.startReading();

                    // Flush stops only after syncRetryCount failed requests and only when the
                    // device has no network; while connected it keeps retrying.
                    if (++failureCount >= config.syncRetryCount) {
                        if (!NetworkUtil.isConnected(context)){
                            running = false;
                        }
                    }
                }

                // Each failed response halves the next batch size with integer division, never
                // below 1: 20 becomes 10, 5, 2, then 1.
                if (response.errorCode != 0)
                    nextRequestSize = Math.max(1, nextRequestSize / 2);
            }

            if (running) {
                try {
                    // The pause follows every batch, whether or not it succeeded, and is skipped
                    // once running has been cleared.
                    Thread.sleep(config.requestDelayMillis);
                } catch (InterruptedException e) {
                    // An interrupt stops the flush and stays set for the caller.
                    running = false;
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Runs on every normal exit from the loop, ending reading on the store and shutting down
        // the client.
        eventStore.stopReading();
        ((AnalyticsHttpClient)serviceHolder.client).shutdown();
    }
}
