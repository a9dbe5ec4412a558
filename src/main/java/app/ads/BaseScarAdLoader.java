/*
 * Holds the query info, error handler and placement that SCAR ad loaders share, and turns each
 * load call into an ad request built from that query info and the placement's ad string.
 * Subclasses perform the actual load in loadWithRequest.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import scar.AdLoadListener;
import scar.AdPlacement;
import scar.ShowableAd;

public abstract class BaseScarAdLoader implements ShowableAd {

	public final AdPlacement listener;
	public final QueryInfo queryInfo;
	public final com.unity3d.scar.adapter.common.c_2 errorHandler;
	
	public BaseScarAdLoader(Context context, QueryInfo queryInfo, com.unity3d.scar.adapter.common.c_2 errorHandler, AdPlacement listener) {
		this.errorHandler = errorHandler;
		this.queryInfo = queryInfo;
		this.listener = listener;
	}

	public final void load(AdLoadListener loadListener) {
		AdPlacement placement = this.listener;
		// Without query info no request can be built, so the error built from the placement goes
		// to the error handler and the load listener is never called.
		if (this.queryInfo != null) {
			AdInfo adInfo = new AdInfo(this.queryInfo, placement.getAdString());
			loadWithRequest(loadListener, new AdRequest.Builder().setAdInfo(adInfo).build());
			return;
		}
		com.unity3d.scar.adapter.common.a_2 queryNotFoundError = com.unity3d.scar.adapter.common.a_2.b(placement);
		this.errorHandler.handleError(queryNotFoundError);
	}

	public abstract void loadWithRequest(AdLoadListener loadListener, AdRequest adRequest);
}
