// Stand-in for Play Games' account calls (not part of this project): 0 = server auth code (as a test set it
// on w_2), 1 = sign-out (counted on w_2).
package a3;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.w_2;

public final class g_2 extends BasePendingResult {
    public final int code;

    public g_2(w_2 client, int code) {
        this.code = code;
    }

    @Override
    protected Object execute(w_2 client) {
        switch (code) {
            case 0:
                String authCode = w_2.authCode;
                return authCode != null ? new c_2(Status.SUCCESS, authCode) : new c_2(null, null);
            default:
                w_2.signOutCount++;
                return Status.SUCCESS;
        }
    }

    @Override
    protected Object createFailedResult(Status status) {
        switch (code) {
            case 0:
                return new c_2(null, null);
            default:
                return status;
        }
    }
}
