/*
 * Starts the Mobile Ads SDK only if the consent state held by knAdsManagerHelper allows ads, so
 * that state must be set first.
 */
package com.evrevel.igl;

import sdk.ConsentState;

public final class AdsConsentInitializer {

    public static void initializeAdsIfConsented() {
        // initialize if consent allows
        if (((ConsentState) knAdsManagerHelper.consentInformation).adsAllowed())
            knAdsManagerHelper.InitializeMobileAdsSDK(iglActivity.m_activity);
    }

}
