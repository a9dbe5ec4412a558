// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project).
package app.work;

import android.net.Uri;

public class UriTrigger {
    public final boolean descendants;
    public final Uri uri;

    public UriTrigger(boolean descendants, Uri uri) {
        this.descendants = descendants;
        this.uri = uri;
    }
}
