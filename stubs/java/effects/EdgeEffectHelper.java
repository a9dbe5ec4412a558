// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package effects;

import android.widget.EdgeEffect;

public class EdgeEffectHelper {
    public static void onPull(EdgeEffect edge, float deltaDistance, float displacement) {
        edge.onPull(deltaDistance, displacement);
    }
}
