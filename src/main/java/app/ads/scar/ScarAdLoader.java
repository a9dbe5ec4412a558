/*
 * Builds and starts an ad loader for one request, rewarded through a and interstitial through b,
 * choosing among four loader families by kind. Kinds 0 to 2 look up the QueryInfo stored under the
 * request's adUnitId in the ServiceHolder held in adapterData, while any other kind builds a
 * SignalAd from the SignalsStore held there instead. In every branch the new loader, the request
 * parameters, this object and a branch-specific integer are wrapped in an
 * androidx.fragment.app.c_2 and handed to AppHelper.runOnMainThread, so the method returns before
 * any loading happens. scarListener is passed unchanged to every loader.
 */
package app.ads.scar;

import android.content.Context;

import adevents.AdEventListener;
import adloader.InterstitialAdLoader;
import adloader.RewardedAdLoader;
import adparams.AdConfiguration;
import adparams.AdRequestParams;
import app.ads.ScarInterstitialLoader;
import app.ads.ScarRewardedLoader;
import app.util.AppHelper;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.e;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import query.ServiceHolder;

import queryad.QueryAd;
import queryad.QueryInterstitialCallback;
import queryad.QueryRewardedCallback;

import signalad.SignalAd;
import signalad.SignalInterstitialCallback;
import signalad.SignalRewardedCallback;

import signals.SignalsStore;

import java.util.concurrent.ConcurrentHashMap;

public final class ScarAdLoader implements e {
    // Selects which loader implementation handles a request
    public final int kind;

    public final ConcurrentHashMap queryInfoMap;

    public AdEventListener adListener;
    public final c_2 scarListener;
    public AdConfiguration configuration;

    /**
     * Must hold a ServiceHolder when kind is 0, 1 or 2 and a SignalsStore for any other kind
     * before a or b is called; each branch casts it without a check, so a wrong type throws
     * ClassCastException, and null throws NullPointerException in kinds 0 to 2 but reaches
     * SignalAd as null otherwise.
     */
    public Object adapterData;

    public ScarAdLoader(final c_2 scarListener, final int kind) {
        this.kind = kind;

        queryInfoMap = new ConcurrentHashMap();
        this.scarListener = scarListener;
    }

    @Override
    public final void a(final Context context, AdRequestParams adRequestParams, ScarRewardedAdHandler callback) {
        // Rewarded path: kind 0 uses ScarRewardedLoader, 1 RewardedAdLoader, 2 a QueryAd built
        // with 1 as its last argument, anything else a SignalAd also built with 1; b passes 0 in
        // that position for interstitials.
        switch (kind) {
            case 0: {
                String adUnitId = adRequestParams.adUnitId;
                // An adUnitId with no stored entry yields a null QueryInfo, which is passed on to
                // the loader as is.
                QueryInfo queryInfo = (QueryInfo) ((ConcurrentHashMap) ((ServiceHolder) adapterData).queryInfoMap).get(adUnitId);
                ScarRewardedLoader loader = new ScarRewardedLoader(context, queryInfo, scarListener, adRequestParams, callback);
                AppHelper.runOnMainThread(new androidx.fragment.app.c_2(this, loader, adRequestParams, 2));
                return;
            }
            case 1: {
                String adUnitId = adRequestParams.adUnitId;
                QueryInfo queryInfo = (QueryInfo) ((ConcurrentHashMap) ((ServiceHolder) adapterData).queryInfoMap).get(adUnitId);
                RewardedAdLoader loader = new RewardedAdLoader(context, queryInfo, scarListener, adRequestParams, callback);
                AppHelper.runOnMainThread(new androidx.fragment.app.c_2(this, loader, adRequestParams, 12));
                return;
            }
            case 2: {
                String adUnitId = adRequestParams.adUnitId;
                QueryInfo queryInfo = (QueryInfo) ((ConcurrentHashMap) ((ServiceHolder) adapterData).queryInfoMap).get(adUnitId);
                QueryAd loader = new QueryAd(context, adRequestParams, queryInfo, scarListener, 1);
                // The callback wraps the loader itself, so it can only be attached after
                // construction, and it is set before the loader is posted to the main thread.
                loader.callback = new QueryRewardedCallback(callback, loader);
                AppHelper.runOnMainThread(new androidx.fragment.app.c_2(this, loader, adRequestParams, 17));
                return;
            }
            default: {
                SignalsStore adapterData = (SignalsStore) this.adapterData;
                SignalAd loader = new SignalAd(context, adRequestParams, adapterData, scarListener, 1);
                loader.callback = new SignalRewardedCallback(callback, loader);
                AppHelper.runOnMainThread(new androidx.fragment.app.c_2(this, loader, adRequestParams, 24));
                return;
            }
        }
    }

    @Override
    public final void b(final Context context, AdRequestParams adRequestParams, ScarInterstitialAdHandler callback) {
        switch (kind) {
            case 0: {
                String adUnitId = adRequestParams.adUnitId;
                QueryInfo queryInfo = (QueryInfo) ((ConcurrentHashMap) ((ServiceHolder) adapterData).queryInfoMap).get(adUnitId);
                // Unlike the rewarded constructors in a, the interstitial ones take
                // adRequestParams before scarListener.
                ScarInterstitialLoader loader = new ScarInterstitialLoader(context, queryInfo, adRequestParams, scarListener, callback);
                AppHelper.runOnMainThread(new androidx.fragment.app.c_2(this, loader, adRequestParams, 1));
                return;
            }
            case 1: {
                String adUnitId = adRequestParams.adUnitId;
                QueryInfo queryInfo = (QueryInfo) ((ConcurrentHashMap) ((ServiceHolder) adapterData).queryInfoMap).get(adUnitId);
                InterstitialAdLoader loader = new InterstitialAdLoader(context, queryInfo, adRequestParams, scarListener, callback);
                AppHelper.runOnMainThread(new androidx.fragment.app.c_2(this, loader, adRequestParams, 11));
                return;
            }
            case 2: {
                String adUnitId = adRequestParams.adUnitId;
                QueryInfo queryInfo = (QueryInfo) ((ConcurrentHashMap) ((ServiceHolder) adapterData).queryInfoMap).get(adUnitId);
                // The last argument 0 here, against 1 in a, is the only difference between the
                // interstitial and rewarded QueryAd construction.
                QueryAd loader = new QueryAd(context, adRequestParams, queryInfo, scarListener, 0);
                loader.callback = new QueryInterstitialCallback(callback, loader);
                AppHelper.runOnMainThread(new androidx.fragment.app.c_2(this, loader, adRequestParams, 16));
                return;
            }
            default: {
                SignalsStore adapterData = (SignalsStore) this.adapterData;
                SignalAd loader = new SignalAd(context, adRequestParams, adapterData, scarListener, 0);
                loader.callback = new SignalInterstitialCallback(callback, loader);
                AppHelper.runOnMainThread(new androidx.fragment.app.c_2(this, loader, adRequestParams, 23));
                return;
            }
        }
    }
}
