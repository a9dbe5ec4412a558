// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): an ad container.
package com.adcolony.sdk;

public class g2_2 {
    public boolean moduleInitialized;
    public f1_2 info = new f1_2();
    public int currentWidth;
    public int currentHeight;
    public String adSessionId;

    public boolean getModuleInitialized() {
        return moduleInitialized;
    }

    public f1_2 getInfo() {
        return info;
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    public String getAdSessionId() {
        return adSessionId;
    }
}
