// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package com.adcolony.sdk;

public class r2 {
    public f1_2 data = new f1_2();

    public f1_2 a() {
        return data;
    }
}
