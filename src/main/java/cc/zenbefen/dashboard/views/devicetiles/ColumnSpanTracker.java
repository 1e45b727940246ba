/*
 * Keeps one integer span per key in a SparseIntArray and answers for the current key, falling back
 * to a default of 12 unless setDefaultValue changes it. Listeners receive the current value when
 * added, and then every changed value that setValue stores, whichever key it went to.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.util.SparseIntArray;

import java.util.HashSet;

/**
 * Class for tracking the span value.
 */
class ColumnSpanTracker {

    private final SparseIntArray values;
    private HashSet<SpanListener> listeners;
    private int currentKey;
    private int defaultValue;

    public ColumnSpanTracker() {
        values = new SparseIntArray();
        currentKey = 1;
        defaultValue = 12;
    }

    private int valueOrDefault(SparseIntArray array, int key) {
        // -1 marks a key with no entry, so a stored -1 also reads as the default.
        int value = array.get(key, -1);
        return value == -1 ? defaultValue : value;
    }

    void addListener(SpanListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }

        listeners.add(listener);
        listener.onValueChanged(getValue());
    }

    int getCurrentKey() {
        return currentKey;
    }

    int getValue() {
        return valueOrDefault(values, currentKey);
    }

    void removeListener(SpanListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.remove(listener);
    }

    void setCurrentKey(int key) {
        this.currentKey = key;
    }

    void setDefaultValue(int value) {
        this.defaultValue = value;
    }

    void setValue(int key, int newValue) {
        // An unchanged value returns before any listener runs; for a key with no entry, a new
        // value of 0 counts as unchanged.
        if (values.get(key, 0) == newValue) {
            return;
        }
        values.put(key, newValue);
        if (listeners != null) {
            for (SpanListener listener : listeners) {
                listener.onValueChanged(newValue);
            }
        }
    }

    public interface SpanListener {
        void onValueChanged(int value);
    }

}
