// Stand-in for an outside type named only by the unused stray class app.ads.RewardedAdLoadListener (Mobile Ads SDK, not part of this project).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
}
