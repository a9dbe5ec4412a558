/*
 * An empty rewarded-ad callback that keeps all of RewardedAdCallback's default behaviour.
 */
package app.ads;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class RewardedAdListener extends RewardedAdCallback {

	public RewardedAdListener() {}
}
