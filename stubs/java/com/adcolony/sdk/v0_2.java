// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper and app.util.AppHelper (not part of this project): an ads web view module.
package com.adcolony.sdk;

public class v0_2 {
    public String A;
    public boolean E;
    public boolean moduleInitialized;
    public boolean enableMessages;
    public f1_2 info = new f1_2();
    public int adcModuleId;
    public String adSessionId;
    public w0_2 parentContainer;
    public String script;

    public static String o(v0_2 view) {
        return null;
    }

    public boolean getModuleInitialized() {
        return moduleInitialized;
    }

    public boolean getEnableMessages() {
        return enableMessages;
    }

    public f1_2 getInfo() {
        return info;
    }

    public int getAdcModuleId() {
        return adcModuleId;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public w0_2 getParentContainer() {
        return parentContainer;
    }

    public String k() {
        return adSessionId;
    }

    public void h(String script) {
        this.script = script;
    }

    public void s() {
    }
}
