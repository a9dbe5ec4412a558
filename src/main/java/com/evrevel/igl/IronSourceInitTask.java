/*
 * Sets up the ironSource SDK and ad consent in two stages, both run on the UI thread. Mode 0 reads
 * the consent state into knAdsManagerHelper, queues a consent-info update on a background
 * executor, and calls initializeIronSourceSDK, which posts a mode 1 task with its string arguments
 * reordered. Mode 1 then sets ironSource consent from the region string, registers the listeners,
 * sets the user id once, initializes the SDK and marks it enabled.
 */
package com.evrevel.igl;

import com.adcolony.sdk.c_2;
import com.ironsource.mediationsdk.IronSource;

import callbacks.ConsentCallback;
import requests.ConsentRequest;
import sdk.ConsentComponents;
import sdk.ConsentState;

// Mode 0 receives (appKey, userId, euString); mode 1 receives (euString, userId, appKey)
public final class IronSourceInitTask implements Runnable {
    /**
     * What each string holds depends on mode, so a task must be built with the argument order that
     * matches its mode.
     */
    public final String keyOrRegion, userId, regionOrKey;
    public final int mode;

    public IronSourceInitTask(String keyOrRegion, String userId, String regionOrKey, int mode) {
        this.mode = mode;
        this.keyOrRegion = keyOrRegion;
        this.userId = userId;
        this.regionOrKey = regionOrKey;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                try {
                    //Skip ironSource setup on the HTC6525LVW device
                    String hardwareModel = iglActivity.getDeviceName();
                    // The whole mode 0 setup, consent included, is skipped for this one model
                    // string; the match is exact and case-sensitive.
                    boolean hardwareModelisHTCLVW = hardwareModel.equals("HTC6525LVW");
                    if (!hardwareModelisHTCLVW) {
                        //ironSource related
                        knAdsManagerHelper.initializeIronSourceSDK(keyOrRegion, userId, regionOrKey);

                        // The update task below receives a request with default fields.
                        ConsentRequest params = new ConsentRequest();

                        // The fetched state is stored globally, and AdsConsentInitializer later
                        // reads it to decide whether ads may start.
                        ConsentState consentState = (ConsentState) ConsentComponents.get(iglActivity.m_activity).consentInfoProvider.provide();
                        knAdsManagerHelper.consentInformation = consentState;
                        // Both the update and error callbacks are built with code 0.
                        ConsentCallback updateListener = new ConsentCallback(0);
                        ConsentCallback errorListener = new ConsentCallback(0);

                        // Request a consent information update on the background executor
                        synchronized (consentState.lock) {
                            // The flag is set under the state's own lock before the update task is
                            // queued, so the executor thread sees it set.
                            consentState.updateRequested = true;
                        }
                        ConsentComponents components = consentState.components;
                        c_2 updateTask = new c_2(components, iglActivity.m_activity, params, updateListener, errorListener, 2);
                        // The update runs on the components' executor, so this method returns
                        // without waiting for it.
                        components.executor.execute(updateTask);
                    }
                }
                catch (RuntimeException e) {
                    // Runtime failures here are printed and kept from escaping the UI thread
                    e.printStackTrace();
                }

                return;
            default:
                // In mode 1 the first field holds the region string, so a null value throws here.
                String isEUParameter = keyOrRegion;
                System.out.println("FOR KND 6891 IN Java call passed isEU Param: " + isEUParameter);

                // Only the exact string "eu" gives true; "EU" or "us" gives false and consent is
                // set to false.
                boolean isEU = isEUParameter.equals("eu");
                System.out.println("FOR KND 6891 IN Java call passed isEU true/false: " + isEU);

                if (isEU) {
                    IronSource.setConsent(true);
                }
                else {
                    IronSource.setConsent(false);
                }

                knAdsManagerHelper.IronSourceRewardedVideoListner();
                knAdsManagerHelper.IronSourceOfferWallListner();

                // The user id is set only when none is stored yet, so a later init keeps the first
                // id it got.
                if (knAdsManagerHelper._userId == null) {
                    knAdsManagerHelper._userId = userId;
                    IronSource.setUserId(knAdsManagerHelper._userId);
                }
                // In mode 1 the third field holds the app key.
                IronSource.init(iglActivity.m_activity, regionOrKey);
                IronSource.shouldTrackNetworkState(iglActivity.m_activity, true);
                // From here on getIronSourceUserId returns the stored id instead of null.
                knAdsManagerHelper._ironSourceEnabled = true;
        }
    }
}
