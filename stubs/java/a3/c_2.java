// Stand-in for Play Games' server-auth-code result (not part of this project): status (null on failure) and code.
package a3;

import com.google.android.gms.common.api.Status;

public final class c_2 {
    private final Status status;
    private final String code;

    public c_2(Status status, String code) {
        this.status = status;
        this.code = code;
    }

    public Status s() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
