/*
 * Callback interface through which a ResultData value is handed to a listener.
 */
package ads;

import results.ResultData;

public interface ResultListener {
    void onResult(ResultData data);
}
