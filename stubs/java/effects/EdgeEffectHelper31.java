// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package effects;

import android.widget.EdgeEffect;

public class EdgeEffectHelper31 {
    public static float getDistance(EdgeEffect edge) {
        return edge.getDistance();
    }

    public static float onPullDistance(EdgeEffect edge, float deltaDistance, float displacement) {
        return edge.onPullDistance(deltaDistance, displacement);
    }
}
