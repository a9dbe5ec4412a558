// Stand-in for an outside type named only by the unused stray class json.ItemSource and unused roles of app.bridge.AppUtils (not part of this project).
package model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ItemConfig {
    public JSONObject json;

    public void read(JSONObject json) {
        this.json = json;
    }

    // Writes back the keys read.
    public void write(JSONStringer stringer) throws JSONException {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                stringer.key(key).value(json.get(key));
            }
        }
    }
}
