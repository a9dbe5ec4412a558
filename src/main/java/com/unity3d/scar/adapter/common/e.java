/*
 * Contract with two methods that each take a context and an ad wrapper: b pairs them with a
 * ScarInterstitialAdHandler, and a pairs them with a ScarRewardedAdHandler.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

public interface e {
	void b(Context context, z6.c_2 adWrapper, ScarInterstitialAdHandler listener);
	void a(Context context, z6.c_2 adWrapper, ScarRewardedAdHandler listener);
}
