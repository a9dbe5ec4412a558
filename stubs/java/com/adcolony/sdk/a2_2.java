// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project): the ads SDK controller.
package com.adcolony.sdk;

import androidx.activity.result.c_2;

import session.SessionRegistry;
import storage.FileStore;

public class a2_2 {
    public k_2 configuration;
    public final b3_2 deviceInfo = new b3_2();
    public final SessionRegistry sessionRegistry = new SessionRegistry();
    public final FileStore fileStore = new FileStore();
    public final c_2 logger = new c_2();
    public final n1_2 controller = new n1_2();

    public b3_2 getDeviceInfo() {
        return deviceInfo;
    }

    public SessionRegistry getSessionRegistry() {
        return sessionRegistry;
    }

    public FileStore getFileStore() {
        return fileStore;
    }

    public c_2 getLogger() {
        return logger;
    }

    public n1_2 o() {
        return controller;
    }

    public void f(k_2 configuration) {
        this.configuration = configuration;
    }
}
