// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package compat;

import android.content.ClipDescription;
import android.net.Uri;

public class InputContentBase {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int kind;

    public InputContentBase(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }
}
