/*
 * Stores float values by string key and pin. getValue answers -1 for a missing entry, and also
 * whenever the requested type exceeds the type of the most recent putValue; e.g. after a put with
 * type 2, a read with type 3 returns -1.
 */
package cc.zenbefen.dashboard;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Caches float values per key and pin; returns -1 for unknown entries.
 */
public final class WidgetValueCache {

    private final HashMap<String, SparseArray<Float>> cache = new HashMap<>();
    private int lastUpdate  = -1;

    public float getValue(String values, int type, int pin) {
        if (lastUpdate < type) return -1;

        SparseArray<Float> pinValuesMap = cache.get(values);
        if (pinValuesMap != null) {
            Float i = pinValuesMap.get(pin);
            return (i != null) ? i : -1;
        }

        return -1;
    }

    public void putValue(String values, int type, int pin, float value) {
        // Only the latest put's type is kept, whatever key it used.
        lastUpdate = type;

        SparseArray<Float> pinValuesMap = cache.get(values);
        if (pinValuesMap == null) {
            pinValuesMap = new SparseArray<>();
            cache.put(values, pinValuesMap);
        }

        pinValuesMap.put(pin, value);
    }

}
