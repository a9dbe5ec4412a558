/*
 * Receives the result of a consent info update. For code 0, success and failure both call the same
 * ads start, which checks consent itself, so ads can start even when the update fails. Other codes
 * ignore both callbacks.
 */
package callbacks;

import com.evrevel.igl.AdsConsentInitializer;

import sdk.ConsentError;
import sdk.ConsentInfoUpdateFailureListener;
import sdk.ConsentInfoUpdateSuccessListener;

// The game's consent update listeners, one class chosen by code; both roles of code 0 start ads if consent allows
public final class ConsentCallback implements ConsentInfoUpdateSuccessListener, ConsentInfoUpdateFailureListener {
    public final int code;

    public ConsentCallback(int code) {
        this.code = code;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // Codes other than 0 do nothing here.
        switch (code) {
            case 0:
                AdsConsentInitializer.initializeAdsIfConsented();
                break;
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(ConsentError error) {
        switch (code) {
            case 0:
                // The stored consent state still decides
                AdsConsentInitializer.initializeAdsIfConsented();
                break;
        }
    }
}
