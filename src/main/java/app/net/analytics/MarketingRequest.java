/*
 * Builds the signed body for a marketing event: it takes the first queued event's JSON object,
 * merges the stored marketing data into it, stamps the send time and marketing game key,
 * URL-encodes every string value, and returns that JSON as payload text plus a token made with the
 * marketing secret. matchesRequest returns false for every event.
 */
package app.net.analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsConfig;
import app.analytics.AnalyticsData;
import app.analytics.EventReader;
import app.analytics.ViewEvent;
import app.analytics.store.StoredAnalyticsData;
import logging.AnalyticsLog;

public final class MarketingRequest extends RequestBase {

    public final AnalyticsData marketingData;

    public MarketingRequest(ViewEvent viewEvent, AnalyticsConfig config, AnalyticsData marketingData) {
        super(viewEvent.url, config);
        this.marketingData = marketingData;
    }

    @Override
    public final boolean matchesRequest(EventReader event) {
        return false;
    }

    @Override
    public final JSONObject buildRequestBody() {
        final AnalyticsConfig config = this.requestConfig;
        EventReader event = events.get(0);
        // This is the event's own JSON object, not a copy, so every change below stays on the
        // queued event; building twice encodes strings again, turning a b into a+b and then a%2Bb.
        JSONObject firstEventJson = (JSONObject) event.eventData.data;
        ((StoredAnalyticsData) this.marketingData.data).copyInto(firstEventJson);
        try {
            long now = Calendar.getInstance().getTimeInMillis();
            // Both stamps share one millisecond value and, being put after the merge, override any
            // same-named keys from the event or stored data.
            firstEventJson.put("datetime_stamp", now);
            firstEventJson.put("time_sent", now);
            firstEventJson.put("game_public_key", config.marketingGameKey);
        } catch (JSONException ex) {
            AnalyticsLog.error("b8.b", "Error building payload", ex);
        }

        // String values are URL-encoded in place before signing
        Iterator<String> it = firstEventJson.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                // Only String values change, so the numeric timestamps stay as they are; replacing
                // an existing key's value adds no keys, so iteration continues over the same set.
                Object value = firstEventJson.get(key);
                if (value != null && value instanceof String) {
                    String str = (String) value;
                    try {
                        String encodedValue = URLEncoder.encode(str, "UTF8");
                        firstEventJson.put(key, encodedValue);
                    } catch (UnsupportedEncodingException ex) {
                        AnalyticsLog.error("b8.b", "Error while encoding marketing request 1", ex);
                    }
                }
            } catch (JSONException ex) {
                AnalyticsLog.error("b8.b", "Error while encoding marketing request 2", ex);
            }
        }

        JSONObject obj = new JSONObject();
        try {
            // The token is computed over the already-encoded object, matching the payload text; if
            // it fails, payload is never put and an empty object is returned rather than null.
            obj.put("token", createToken(config.marketingGameSecret, firstEventJson));
            obj.put("payload", firstEventJson.toString());
        } catch (JSONException ex) {
            AnalyticsLog.error("b8.b", "Error building payload", ex);
        } catch (NoSuchAlgorithmException ex) {
            AnalyticsLog.error("b8.b", "Error Encrypting value", ex);
        } catch (UnsupportedEncodingException ex) {
            AnalyticsLog.error("b8.b", "Error Encrypting value", ex);
        }
        return obj;
    }
}
