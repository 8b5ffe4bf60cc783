/*
 * Process-wide key–value store reached through a lazily created singleton. Values are held as
 * Object, so callers must cast them when reading.
 */
package app.fragments;

import java.util.HashMap;

public class DataStore {

    private static DataStore instance;

    private HashMap<String, Object> values;

    private DataStore() {
        values = new HashMap<>();
    }

    public static DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Returns null both for a missing key and for a key stored with null. Use contains to tell the
     * two apart.
     */
    public Object get(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return null;
    }

    public void put(String key, Object value) {
        if (values != null) {
            values.put(key, value);
        }
    }
}
