// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package telemetry;

import com.google.android.gms.internal.play_billing.d_2;

public class TelemetryService extends d_2 {
}
