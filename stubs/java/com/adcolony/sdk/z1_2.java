// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project).
package com.adcolony.sdk;

public interface z1_2 {
}
