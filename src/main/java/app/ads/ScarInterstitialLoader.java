/*
 * Loads and shows an interstitial ad for one placement. The constructor binds a new InterstitialAd
 * to the placement's ad unit id and wraps the handler in an AdCallbackHolder. Each load attaches
 * that holder's ad listener and the caller's load listener before requesting, so events from the
 * request reach both the handler and the caller.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import callbacks.AdCallbackHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import scar.AdLoadListener;
import scar.AdPlacement;

public final class ScarInterstitialLoader extends BaseScarAdLoader {

	public final InterstitialAd interstitialAd;
	public final AdCallbackHolder listenerHolder;

	public ScarInterstitialLoader(Context context, QueryInfo queryInfo, AdPlacement listener, com.unity3d.scar.adapter.common.c_2 errorHandler, ScarInterstitialAdHandler scarAdHandler) {
		super(context, queryInfo, errorHandler, listener);
		InterstitialAd interstitialAd = new InterstitialAd(context);
		this.interstitialAd = interstitialAd;
		interstitialAd.setAdUnitId(listener.getAdUnitId());
		// A single holder is reused across loads, so each load replaces the previous load
		// listener.
		this.listenerHolder = new AdCallbackHolder(scarAdHandler, 10);
	}

	@Override
	public final void show(Activity activity) {
		// Calling show before a load completes, or after a load fails, reports the not-loaded
		// error built from the placement instead of showing anything.
		if (this.interstitialAd.isLoaded()) {
			this.interstitialAd.show();
			return;
		}
		com.unity3d.scar.adapter.common.a_2 adNotLoadedError = com.unity3d.scar.adapter.common.a_2.a(this.listener);
		this.errorHandler.handleError(adNotLoadedError);
	}

	@Override
	public final void loadWithRequest(AdLoadListener loadListener, AdRequest adRequest) {
		InterstitialAd ad = this.interstitialAd;
		AdCallbackHolder holder = this.listenerHolder;
		// Both listeners are in place before loadAd starts, so callbacks from this request find
		// them set.
		ad.setAdListener(holder.getAdListener());
		holder.setLoadListener(loadListener);
		this.interstitialAd.loadAd(adRequest);
	}
}
