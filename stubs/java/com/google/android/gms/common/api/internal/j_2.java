// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): the connection-failed listener.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

public interface j_2 {
    void l(ConnectionResult result);
}
