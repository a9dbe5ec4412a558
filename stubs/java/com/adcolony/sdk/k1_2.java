// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): a message to the ads module.
package com.adcolony.sdk;

public class k1_2 {
    public int moduleId;
    public f1_2 data;
    public String type;

    public k1_2(int moduleId, f1_2 data, String type) {
        this.moduleId = moduleId;
        this.data = data;
        this.type = type;
    }

    public k1_2 a(f1_2 data) {
        this.data = data;
        return this;
    }

    public void b() {
    }
}
