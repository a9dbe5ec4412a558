/*
 * An empty rewarded-ad load callback that keeps all of RewardedAdLoadCallback's default behaviour.
 */
package app.ads;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedAdLoadListener extends RewardedAdLoadCallback {

	public RewardedAdLoadListener() {}
}
