/*
 * Holds static ads state and entry points for AdMob and ironSource. AdMob is started at most once
 * through an atomic flag. ironSource setup runs as a chain: startIronSource posts an
 * IronSourceInitTask in mode 0, which calls initializeIronSourceSDK to post a mode 1 task that
 * sets consent, listeners and the user id, then flags the SDK enabled. The static consent, video
 * and user-id fields are written by those tasks and by the callbacks, and read by
 * AdsConsentInitializer and the getters here.
 */
package com.evrevel.igl;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;

import java.util.concurrent.atomic.AtomicBoolean;

import consent.ConsentInfo;

public class knAdsManagerHelper {
    static final String TAG = knAdsManagerHelper.class.getSimpleName();

    public knAdsManagerHelper(){}

    /**
     * The flag is atomic, so concurrent callers still start the SDK at most once.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * This is set by IronSourceInitTask mode 0 and read by AdsConsentInitializer; it stays null
     * until that task runs.
     */
    public static ConsentInfo consentInformation;

    public static boolean _isVideoAvaialble = false;//IronSource rewarded video availability

    public static String _userId = null;                       // IronSource API related
    public static boolean _ironSourceEnabled = false;

    //--------------Admob Functions--------------------------------------------------------------------------------------------
    // Initializes the Mobile Ads SDK only on the first call
    public static void InitializeMobileAdsSDK(Activity activity) {
        // getAndSet returns the old value and sets the flag in one step, so only the first caller
        // gets past this check.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(activity);
    }

    //--------------IronSource Functions--------------------------------------------------------------------------------------------
    public static void IronSourceRewardedVideoListner() {
        IronSource.setLevelPlayRewardedVideoListener(new IronSourceRewardedVideoCallbacks());
    }

    //show video enter from activity
    public static void showIronSourceRewardedVideo() {
        // When no video is ready, the connecting popup is dismissed and the no-offer popup is
        // shown instead.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
        else {
            iglHelper.nativeDismissConnectingPopup();
            // When we get ad show failed error-show alert
            iglHelper.nativeShowNoOfferPopup();
        }
    }

    //set up IronSource Wall and rewarded video
    public static void startIronSource(String appKey, String userId, String rewaredVideoAd, String offerwallAd, String euString) {
        // Setup is posted to the UI thread, so this returns before any ironSource call is made.
        iglActivity.m_activity.runOnUiThread(new IronSourceInitTask(appKey, userId, euString, 0));
    }

    static void initializeIronSourceSDK(String appKey, String userId, String euString){
        // The arguments are reordered into the mode 1 layout: region, user id, app key.
        iglActivity.m_activity.runOnUiThread(new IronSourceInitTask(euString, userId, appKey, 1));
    }

    public static void changeIronSourceLocaleText(String euString) {
    }

    //Show offerwall from Activity
    public static void showIronSourceOfferWall() {
        // This follows the same fallback as the rewarded video path when no offerwall is ready.
        if (IronSource.isOfferwallAvailable()) {
            IronSource.showOfferwall();
        }
        else {
            iglHelper.nativeDismissConnectingPopup();
            iglHelper.nativeShowNoOfferPopup();
        }
    }

    public static iglActivity getMainActivity() {
        return iglActivity.m_activity;
    }

    public static String getIronSourceUserId() {
        // This returns null until a mode 1 init task has completed.
        return _ironSourceEnabled ? _userId : null;
    }

    public static void IronSourceOfferWallListner() {
        // The listener object is new on each call and replaces any listener set earlier.
        IronSource.setOfferwallListener(new BillingAndOfferwallListener());
    }

    /**
     * Pauses the ironSource SDK.
     **/
    public void onPause(){
        // This pause and resume pair forward the main activity's lifecycle to ironSource.
        IronSource.onPause(getMainActivity());
    }

    /**
     * Resumes the ironSource SDK.
     **/
    public void onResume(){
        IronSource.onResume(getMainActivity());
    }

}
