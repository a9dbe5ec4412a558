/*
 * Relays Google Mobile Ads interstitial events to a ScarInterstitialAdHandler held inside an
 * AdCallbackHolder, and also passes load success to that holder's load listener. The kind given to
 * the constructor selects a branch in each callback. For load, open, click and close, every kind
 * does the same thing, while a load failure is forwarded only for kinds 0 and 1.
 */
package app.ads;

import callbacks.AdCallbackHolder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import scar.AdLoadListener;

public final class ScarInterstitialAdListener extends AdListener {

	public final int kind;
	/**
	 * The holder is typed Object, but every callback casts it to AdCallbackHolder and its handler
	 * to ScarInterstitialAdHandler, so any other object fails with a ClassCastException at the
	 * first event.
	 */
	public final Object holder;

	public ScarInterstitialAdListener(Object holder, int kind) {
		this.kind = kind;
		this.holder = holder;
	}

	@Override
	public final void onAdLoaded() {
		switch (this.kind) {
			case 0:
				AdCallbackHolder loadedHolder = (AdCallbackHolder) this.holder;
				((ScarInterstitialAdHandler) loadedHolder.handler).onAdLoaded();
				AdLoadListener loadedListener = (AdLoadListener) loadedHolder.loadListener;
				// The load listener is optional; when none is set, only the handler learns of the
				// load.
				if (loadedListener != null) {
					loadedListener.onAdLoaded();
					return;
				}
				return;
			default:
				AdCallbackHolder fallbackHolder = (AdCallbackHolder) this.holder;
				((ScarInterstitialAdHandler) fallbackHolder.handler).onAdLoaded();
				AdLoadListener fallbackListener = (AdLoadListener) fallbackHolder.loadListener;
				if (fallbackListener != null) {
					fallbackListener.onAdLoaded();
					return;
				}
				return;
		}
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {
		// Kinds 0 and 1 forward load failures to the handler. Any other kind falls back to the
		// superclass default.
		switch (this.kind) {
			case 0:
			case 1:
				((ScarInterstitialAdHandler) ((AdCallbackHolder) this.holder).handler).onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
				return;
			default:
				super.onAdFailedToLoad(loadAdError);
				return;
		}
	}

	@Override
	public final void onAdOpened() {
		switch (this.kind) {
			case 0:
				((ScarInterstitialAdHandler) ((AdCallbackHolder) this.holder).handler).onAdOpened();
				return;
			default:
				((ScarInterstitialAdHandler) ((AdCallbackHolder) this.holder).handler).onAdOpened();
				return;
		}
	}

	@Override
	public final void onAdClicked() {
		switch (this.kind) {
			case 0:
				((ScarInterstitialAdHandler) ((AdCallbackHolder) this.holder).handler).onAdClicked();
				return;
			default:
				((ScarInterstitialAdHandler) ((AdCallbackHolder) this.holder).handler).onAdClicked();
				return;
		}
	}

	@Override
	public final void onAdClosed() {
		switch (this.kind) {
			case 0:
				((ScarInterstitialAdHandler) ((AdCallbackHolder) this.holder).handler).onAdClosed();
				return;
			default:
				((ScarInterstitialAdHandler) ((AdCallbackHolder) this.holder).handler).onAdClosed();
				return;
		}
	}
}
