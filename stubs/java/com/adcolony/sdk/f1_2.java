// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper, app.bridge.AppUtils and app.util.AppHelper (not part of this project): a JSON object wrapper (the object is a).
package com.adcolony.sdk;

import arrays.JsonList;

import org.json.JSONException;
import org.json.JSONObject;

public class f1_2 {
    public JSONObject a;

    public f1_2() {
        a = new JSONObject();
    }

    public f1_2(String json) throws JSONException {
        a = new JSONObject(json);
    }

    // The object under key, or an empty one.
    public f1_2 u(String key) {
        f1_2 child = new f1_2();
        JSONObject value = a.optJSONObject(key);
        if (value != null) {
            child.a = value;
        }
        return child;
    }

    public String x(String key) {
        return a.optString(key, null);
    }

    public boolean g(String key) {
        return a.has(key);
    }

    public boolean p(String key) {
        return a.optBoolean(key);
    }

    public void b(f1_2 value, String key) throws JSONException {
        a.put(key, value == null ? null : value.a);
    }

    public void c(String key, String value) throws JSONException {
        a.put(key, value);
    }

    public void d(String key, JsonList value) throws JSONException {
        a.put(key, value == null ? null : value.array);
    }

    public void i(String key, double value) throws JSONException {
        a.put(key, value);
    }

    public void j(String key, int value) throws JSONException {
        a.put(key, value);
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
