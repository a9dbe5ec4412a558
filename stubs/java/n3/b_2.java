// Stand-in for Play Games' achievement unlock call (not part of this project): unlocks in the stand-in store.
package n3;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.w_2;

public final class b_2 extends BasePendingResult {
    public final String id;

    public b_2(w_2 client, String id) {
        this.id = id;
    }

    @Override
    protected Object execute(w_2 client) {
        a3.e.f.unlock(client, id);
        return Status.SUCCESS;
    }

    @Override
    protected Object createFailedResult(Status status) {
        return status;
    }
}
