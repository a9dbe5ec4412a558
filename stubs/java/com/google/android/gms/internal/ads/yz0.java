// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): the out-of-space error of a byte writer.
package com.google.android.gms.internal.ads;

import java.io.IOException;

public class yz0 extends IOException {
    public yz0(int position, int limit) {
        super("Out of space: position " + position + ", limit " + limit);
    }
}
