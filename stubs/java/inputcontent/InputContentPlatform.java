// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public class InputContentPlatform {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public InputContentPlatform(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
