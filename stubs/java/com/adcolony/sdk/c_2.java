// Stand-in for the consent SDK's "update consent information" job (not part of this project; the shrinker put
// it under this package): runs on the SDK's executor, applies the status a test chose, then reports on the
// main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import requests.ConsentRequest;
import sdk.ConsentComponents;
import sdk.ConsentInfoUpdateFailureListener;
import sdk.ConsentInfoUpdateSuccessListener;
import sdk.ConsentState;

public final class c_2 implements Runnable {
    // Records (read by tests)
    public static volatile int updateCount = 0;

    public final ConsentComponents components;
    public final ConsentInfoUpdateSuccessListener success;

    // The stand-in's updates always succeed, so the failure listener is not kept
    public c_2(ConsentComponents components, Activity activity, ConsentRequest request,
               ConsentInfoUpdateSuccessListener success, ConsentInfoUpdateFailureListener failure, int code) {
        this.components = components;
        this.success = success;
    }

    @Override
    public void run() {
        ConsentState state = (ConsentState) components.consentInfoProvider.provide();
        synchronized (state.lock) {
            state.updateRequested = false;
            state.status = ConsentState.nextStatus;
        }
        updateCount++;
        new Handler(Looper.getMainLooper()).post(() -> success.onConsentInfoUpdateSuccess());
    }
}
