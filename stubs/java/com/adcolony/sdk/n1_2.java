// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project): the ads module and listener registry.
package com.adcolony.sdk;

import java.util.HashMap;

public class n1_2 {
    public final HashMap a = new HashMap();
    public final HashMap c = new HashMap();
}
