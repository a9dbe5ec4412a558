// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): an activity result (code c, data d).
package androidx.activity.result;

import android.content.Intent;

public class ActivityResult {
    public int c;
    public Intent d;
}
