// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project): ads app options (app id a, options b).
package com.adcolony.sdk;

public class k_2 {
    public String a;
    public f1_2 b = new f1_2();
}
