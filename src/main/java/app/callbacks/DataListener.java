/*
 * Callback that receives a result as a map of string keys to string values.
 */
package app.callbacks;

import java.util.HashMap;

public interface DataListener {
    void onDataReady(HashMap<String, String> hashMap);
}
