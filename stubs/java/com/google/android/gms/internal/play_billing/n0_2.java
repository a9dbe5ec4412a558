// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils and app.util.AppHelper (not part of this project).
package com.google.android.gms.internal.play_billing;

public class n0_2 {
}
