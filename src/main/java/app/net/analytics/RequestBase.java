/*
 * Base for one upload. Subclasses decide which events fit through matchesRequest, and they build
 * the form body, or null to skip the send. The final helpers give each request a random nonce, a
 * millisecond timestamp and a SHA-256 token over the body text plus a secret.
 */
package app.net.analytics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONObject;

import analytics.AnalyticsConfig;
import app.analytics.EventReader;
import netutil.NetworkUtil;

/**
 * One upload to url: the events it holds and the body built from them.
 */
public abstract class RequestBase {
    public final String url;
    public final AnalyticsConfig requestConfig;
    /**
     * Filled by the caller; only events accepted by canAdd are meant to go in.
     */
    public final ArrayList<EventReader> events = new ArrayList<>();

    public RequestBase(String url, AnalyticsConfig config) {
        this.url = url;
        this.requestConfig = config;
    }

    // True when the event may go in this request
    public abstract boolean matchesRequest(EventReader event);

    // The form field "data"; null when the request must not be sent
    public abstract JSONObject buildRequestBody();

    public final boolean canAdd(EventReader event) {
        // Delegates to the subclass test and adds no checks of its own.
        return matchesRequest(event);
    }

    public final String createNonce() {
        // A random UUID in its 36-character text form, so each call differs.
        return UUID.randomUUID().toString();
    }

    // Milliseconds since the epoch
    public final long timestamp() {
        // Epoch milliseconds do not depend on the default time zone that Calendar uses.
        return Calendar.getInstance().getTimeInMillis();
    }

    // SHA-256 hex of the body's text followed by the secret
    public final String createToken(String secret, JSONObject body) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The token covers the exact text of body.toString() at this moment, so a change to the
        // body after this call is not covered.
        byte[] bytes = (body.toString() + secret).getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        return NetworkUtil.encode(digest.digest());
    }
}
