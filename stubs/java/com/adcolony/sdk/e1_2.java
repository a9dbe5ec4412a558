// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package com.adcolony.sdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class e1_2 {
    public static final DateFormat e = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
}
