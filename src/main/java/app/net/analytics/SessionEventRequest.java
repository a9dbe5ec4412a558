/*
 * Packs the queued analytics events of one session into a single signed upload. matchesRequest
 * accepts an event only when it is an AnalyticsEvent with the same non-null session id.
 * buildRequestBody nests the payload from buildSessionPayload under log_data with a nonce, keys,
 * test flag and timestamp, checks its UTF-8 size against the configured maximum, and wraps the
 * text with a token; it returns null on oversize or on any caught exception, and
 * AnalyticsHttpClient.sendRequest turns that null into code 1.
 */
package app.net.analytics;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsConfig;
import app.analytics.AnalyticsData;
import app.analytics.AnalyticsEvent;
import app.analytics.EventReader;
import app.analytics.store.StoredAnalyticsData;
import logging.AnalyticsLog;

public final class SessionEventRequest extends RequestBase {

    public final String sessionId;
    public final AnalyticsData commonData;

    public SessionEventRequest(AnalyticsEvent analyticsEvent,
                               AnalyticsConfig config,
                               AnalyticsData commonData) {
        super(analyticsEvent.url, config);
        this.sessionId = analyticsEvent.sessionId;
        this.commonData = commonData;
    }

    @Override
    public final boolean matchesRequest(EventReader event) {
        String eventSessionId;
        if (!(event instanceof AnalyticsEvent)) {
            return false;
        }

        AnalyticsEvent analyticsEvent = (AnalyticsEvent) event;

        eventSessionId = analyticsEvent.sessionId;
        // Both ids must be non-null; two null ids do not match.
        if (sessionId != null && eventSessionId != null) {
            return eventSessionId.equals(sessionId);
        }

        return false;
    }

    @Override
    public final JSONObject buildRequestBody() {
        final AnalyticsConfig config = requestConfig;
        JSONObject data;

        try {
            JSONObject body = new JSONObject();
            JSONObject payload = buildSessionPayload();
            body.put("log_data", payload);
            body.put("nonce", createNonce());
            body.put("game_public_key", config.analyticGameKey);
            body.put("test", config.extraKey);
            body.put("time_stamp", timestamp());
            body.put("api_key", config.analyticApiKey);
            String bodyText = body.toString();

            byte[] bytes = bodyText.getBytes("UTF-8");
            int length = bytes.length;

            // The limit counts UTF-8 bytes, not characters, and equality passes: with a maximum of
            // 1000, a 1000-byte body is sent and a 1001-byte body is dropped.
            if (length > config.analyticPayloadMaximumSize) {
                AnalyticsLog.warn("b8.a", "This request is too big (" + length + "), it will not be sent");
                return null;
            }

            // The outer object carries the serialized text rather than the nested object, plus a
            // token derived from the game secret and body.
            data = new JSONObject();
            data.put("payload", bodyText);
            // The token is computed from the same body object that produced bodyText, so it covers
            // exactly the payload text.
            data.put("token", createToken(config.analyticGameSecret, body));
        } catch (JSONException ex) {
            data = null;
            AnalyticsLog.error("b8.a", "JSONException ", ex);
        } catch (NoSuchAlgorithmException ex) {
            data = null;
            AnalyticsLog.error("b8.a", "NoSuchAlgorithmException ", ex);
        } catch (UnsupportedEncodingException ex) {
            data = null;
            AnalyticsLog.error("b8.a", "UnsupportedEncodingException ", ex);
        }

        return data;
    }

    public final JSONObject buildSessionPayload() {
        JSONObject payload = new JSONObject();
        try {
            ((StoredAnalyticsData) commonData.data).copyInto(payload);
            // Put after the copy, session_id overrides any same-named key from the common data.
            payload.put("session_id", sessionId);
        } catch (JSONException ex) {
            AnalyticsLog.error("b8.a", "JSONException in session data", ex);
            // A failure here returns the payload without events or per-event session data.
            return payload;
        }

        try {
            Iterator<EventReader> it = events.iterator();
            while (it.hasNext()) {
                EventReader event = it.next();
                // Every queued event must be an AnalyticsEvent; any other type throws
                // ClassCastException, which this method does not catch.
                AnalyticsEvent preEvent = (AnalyticsEvent) event;
                // Events are merged in queue order, so for a key set by several events the last
                // event's value wins.
                preEvent.sessionData.copyInto(payload);
            }

            JSONArray jsonEvents = new JSONArray();
            it = events.iterator();
            while (it.hasNext()) {
                EventReader analyticsEvent = it.next();
                // Events keep queue order, and each eventData.data must be a JSONObject.
                jsonEvents.put((JSONObject) analyticsEvent.eventData.data);
            }

            payload.put("events", jsonEvents);
        } catch (JSONException ex) {
            // A failure while adding events leaves the payload with whatever was merged before it.
            AnalyticsLog.error("b8.a", "JSONException in session data", ex);
        }

        return payload;
    }
}
