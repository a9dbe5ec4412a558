/*
 * Holds one service object for a role. The int constructor creates an AnalyticsHttpClient only for
 * code 2 and leaves both fields null for any other code. The ContentInfo constructor stores the
 * given object in delegate and leaves client null.
 */
package holder;

import android.view.ContentInfo;

import app.net.analytics.AnalyticsHttpClient;

/**
 * Holds the object a role works through. Code 2 holds the analytics HTTP client in client; the
 * content form holds the built ContentInfo in delegate.
 */
public final class ServiceHolder {
    public Object client;
    public Object delegate;

    public ServiceHolder(int code) {
        switch (code) {
            case 2:
                this.client = new AnalyticsHttpClient();
                break;
            default:
                break;
        }
    }

    public ServiceHolder(ContentInfo contentInfo) {
        this.delegate = contentInfo;
    }
}
