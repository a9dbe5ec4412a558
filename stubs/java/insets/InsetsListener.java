// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package insets;

import android.view.View;

public interface InsetsListener {
    WindowInsetsHolder applyWindowInsets(View view, WindowInsetsHolder insets);
}
