/*
 * Declares one factory method that builds a zt from a context, ad unit id and ClientOptions.
 */
package app.bridge;

import android.content.Context;

import com.google.android.gms.internal.ads.zt;

public interface ClientFactory {
    zt createClient(Context context, String adUnitId, ClientOptions adSize);
}
