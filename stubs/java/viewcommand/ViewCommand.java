// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package viewcommand;

import android.view.View;

public interface ViewCommand {
    boolean dismissView(View child);
}
