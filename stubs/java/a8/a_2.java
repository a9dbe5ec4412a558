// Stand-in for Play services' client builder (not part of this project): no scopes, builds the games client.
package a8;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.w0_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    // Scopes the API brings
    public List<Scope> t() {
        return new ArrayList<>();
    }

    // Priority (1 marks an API with options)
    public int v() {
        return 0;
    }

    public o2.c_2 d(Context context, Looper looper, j.x1_2 settings, Object options,
                    w0_2 connectedListener, w0_2 failedListener) {
        return new c3.g_2();
    }
}
