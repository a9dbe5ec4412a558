// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project): a JSON array wrapper (the array is array).
package arrays;

import org.json.JSONArray;

public class JsonList {
    public final JSONArray array;

    public JsonList(JSONArray array) {
        this.array = array;
    }

    public JsonList(int kind) {
        this.array = new JSONArray();
    }

    public String getString(int index) {
        return array.optString(index);
    }
}
