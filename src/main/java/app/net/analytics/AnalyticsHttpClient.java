/*
 * Sends analytics requests as HTTP POST forms through one shared Apache HttpClient. The
 * constructor registers plain http on port 80 and https on port 443 through TlsSocketFactory,
 * under HTTP/1.1 with UTF-8 content, behind a thread-safe connection manager. sendRequest asks a
 * RequestBase for its JSON body and URL, posts the body as a single form field, drains the
 * response and maps the outcome to an ApiResponse code; shutdown closes the pooled connections.
 */
package app.net.analytics;

import logging.AnalyticsLog;

import response.ApiResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public final class AnalyticsHttpClient {

    public HttpClient httpClient = null;

    /**
     * Any setup failure is logged and leaves httpClient null. sendRequest then fails inside
     * execute and returns code 1, while shutdown throws NullPointerException.
     */
    public AnalyticsHttpClient() {
        try {

            // An empty in-memory keystore, loaded from no stream, satisfies the SSLSocketFactory
            // constructor; certificate checks come from TlsSocketFactory's own context.
            final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            final SSLSocketFactory secureSSLSocketFactory = new TlsSocketFactory(trustStore);
            secureSSLSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            final HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", secureSSLSocketFactory, 443));
            // The thread-safe manager pools connections, so one client instance can run
            // sendRequest from several threads at once.
            final ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            httpClient = new DefaultHttpClient(cm, params);

        } catch (Exception e) {
            AnalyticsLog.error("b8.e", "Failed to create Httpclient ", e);
        }
    }

    public final void shutdown() {
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * Posts the request body as the "data" form field.
     * @param request
     * @return code 0 on HTTP 200, 2 if the form could not be encoded, 1 otherwise
     */
    public final ApiResponse sendRequest(RequestBase request) {
        JSONObject json = request.buildRequestBody();
        String url = request.url;

        // A null URL or a null body, which SessionEventRequest returns for oversized or failed
        // payloads, skips the network and ends in code 1.
        if (url != null && json != null) {
            HttpPost post = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The whole JSON text becomes the value of one field, so the wire body reads data=
            // followed by the URL-encoded JSON text.
            nameValuePairs.add(new BasicNameValuePair("data", json.toString()));

            final UrlEncodedFormEntity entity;
            try {
                entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AnalyticsLog.error("b8.e", "Invalid request: ", e);
                return new ApiResponse(2, 1);
            }
            post.setEntity(entity);

            HttpResponse response;
            try {
                // Every exception here, I/O or runtime, is logged and handled as a missing
                // response.
                response = httpClient.execute(post);
            } catch (Exception ex) {
                AnalyticsLog.error("b8.e", "Error executing request: ", ex);
                response = null;
            }
            if (response != null) {
                final HttpEntity responseEntity = response.getEntity();
                if (responseEntity != null) {
                    try {
                        // Consuming the entity releases the connection back to the pool; skipping
                        // it would leave the connection held. A failure while draining is ignored
                        // and does not change the result.
                        responseEntity.consumeContent();
                    } catch (IOException ex) {
                    }
                }
            }

            if (response != null) {
                response.getStatusLine().toString();
            }

            // Only status 200 counts as success; for example, 201 or 204 still returns code 1.
            if (response != null && response.getStatusLine() != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return new ApiResponse(0, 1);
            }
        }

        AnalyticsLog.warn("GreeAnalyticsRequest", "Request failed. ");
        return new ApiResponse(1, 1);
    }
}
