// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): device info.
package com.adcolony.sdk;

public class b3_2 {
    public static float g() {
        return 1.0f;
    }
}
