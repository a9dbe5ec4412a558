// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package com.adcolony.sdk;

public interface u3_2 {
    void a(Object result);
}
