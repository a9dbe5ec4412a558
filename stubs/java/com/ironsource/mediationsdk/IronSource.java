// Stand-in for the IronSource mediation SDK (not part of this project): records what the game gives it, reports
// availability as a test sets it (default: nothing available) and calls the listeners the game registered.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public final class IronSource {

    private IronSource() {
    }

    // Records (read by tests)
    public static volatile Boolean consent = null;
    public static volatile String userId = null;
    public static volatile String appKey = null;
    public static volatile Activity initActivity = null;
    public static volatile int initCount = 0;
    public static volatile Boolean trackNetworkState = null;
    public static volatile LevelPlayRewardedVideoListener rewardedVideoListener = null;
    public static volatile OfferwallListener offerwallListener = null;
    public static volatile int rewardedVideoShows = 0;
    public static volatile int offerwallShows = 0;
    public static volatile int pauseCount = 0;
    public static volatile int resumeCount = 0;
    public static volatile Activity lastPaused = null;
    public static volatile Activity lastResumed = null;

    // Test controls: availability and show failures (null: shows succeed)
    public static volatile boolean rewardedVideoAvailable = false;
    public static volatile boolean offerwallAvailable = false;
    public static volatile String showFailure = null;

    // Sets rewarded video availability and tells the registered listener
    public static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        LevelPlayRewardedVideoListener listener = rewardedVideoListener;
        if (listener != null) {
            if (available) {
                listener.onAdAvailable(new AdInfo());
            } else {
                listener.onAdUnavailable();
            }
        }
    }

    // Sets offerwall availability and tells the registered listener
    public static void setOfferwallAvailable(boolean available) {
        offerwallAvailable = available;
        OfferwallListener listener = offerwallListener;
        if (listener != null) {
            listener.onOfferwallAvailable(available);
        }
    }

    // Makes the next shows fail with this message (null: they succeed)
    public static void setShowFailure(String message) {
        showFailure = message;
    }

    // Clears every record and control
    public static void reset() {
        consent = null;
        userId = null;
        appKey = null;
        initActivity = null;
        initCount = 0;
        trackNetworkState = null;
        rewardedVideoListener = null;
        offerwallListener = null;
        rewardedVideoShows = 0;
        offerwallShows = 0;
        pauseCount = 0;
        resumeCount = 0;
        lastPaused = null;
        lastResumed = null;
        rewardedVideoAvailable = false;
        offerwallAvailable = false;
        showFailure = null;
    }

    // SDK calls
    public static void setConsent(boolean consent$) {
        consent = consent$;
    }

    public static void setUserId(String userId$) {
        userId = userId$;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    // Stores the key and reports the current availability to the registered listeners
    public static void init(Activity activity, String appKey$) {
        // Stores the key and reports availability to the listeners at once, inside this call; the
        // real SDK initializes over the network and reports availability to the listeners later.
        initActivity = activity;
        appKey = appKey$;
        initCount++;
        setRewardedVideoAvailable(rewardedVideoAvailable);
        setOfferwallAvailable(offerwallAvailable);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    // Success: opened, rewarded, closed; failure: onAdShowFailed
    public static void showRewardedVideo() {
        // Every callback runs on the calling thread before this returns. The real SDK shows the ad
        // on its own screen and calls back later, as the ad opens and closes.
        rewardedVideoShows++;
        LevelPlayRewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) {
            return;
        }
        String failure = showFailure;
        if (failure != null) {
            listener.onAdShowFailed(new IronSourceError(509, failure), new AdInfo());
        } else {
            AdInfo info = new AdInfo();
            listener.onAdOpened(info);
            listener.onAdRewarded(new Placement(), info);
            listener.onAdClosed(info);
        }
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    // Success: opened, closed; failure: onOfferwallShowFailed
    public static void showOfferwall() {
        offerwallShows++;
        OfferwallListener listener = offerwallListener;
        if (listener == null) {
            return;
        }
        String failure = showFailure;
        if (failure != null) {
            listener.onOfferwallShowFailed(new IronSourceError(509, failure));
        } else {
            listener.onOfferwallOpened();
            listener.onOfferwallClosed();
        }
    }

    public static void onPause(Activity activity) {
        pauseCount++;
        lastPaused = activity;
    }

    public static void onResume(Activity activity) {
        resumeCount++;
        lastResumed = activity;
    }
}
