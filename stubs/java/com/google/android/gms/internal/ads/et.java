// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a web view that receives events.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public interface et {
    void b(String event, JSONObject data);

    void X(String name, pg listener);
}
