/*
 * Receives ironSource rewarded-video events and acts on two of them. Availability changes set a
 * shared flag in knAdsManagerHelper, and a show failure dismisses the connecting popup and then
 * asks native code to show the no-offer popup. The other callbacks do nothing.
 */
package com.evrevel.igl;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public final class IronSourceRewardedVideoCallbacks implements LevelPlayRewardedVideoListener {
    @Override
    public final void onAdAvailable(AdInfo info) {
        // The flag follows the latest availability event, so it stays false until the SDK reports
        // an ad.
        knAdsManagerHelper._isVideoAvaialble = true;
    }

    @Override
    public final void onAdShowFailed(IronSourceError error, AdInfo info) {
        // The connecting popup is dismissed before the no-offer popup is shown, so both are not on
        // screen at once.
        iglHelper.nativeDismissConnectingPopup();

        // When we get ad show failed error-show alert
        error.getErrorMessage();
        iglHelper.nativeShowNoOfferPopup();
    }

    @Override
    public final void onAdUnavailable() {
        knAdsManagerHelper._isVideoAvaialble = false;
    }

    /**
     * Clicks, opens, closes and rewards are ignored here.
     */
    @Override
    public final void onAdClicked(Placement placement, AdInfo info) {}

    @Override
    public final void onAdClosed(AdInfo info) {}

    @Override
    public final void onAdOpened(AdInfo info) {}

    @Override
    public final void onAdRewarded(Placement placement, AdInfo info) {}
}
