// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): connection callbacks.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public interface i0_2 {
    void d(Bundle connectionHint);

    void n(int cause);
}
