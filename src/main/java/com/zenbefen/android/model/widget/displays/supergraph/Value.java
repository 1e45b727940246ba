/*
 * A graph point that pairs a plotted x and y with its source timestamp. Sorting orders points by
 * ts, while equals and hashCode use only x, which lets list lookups treat two points at one x as
 * duplicates.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

public final class Value implements Comparable<Value> {
    public final float y;
    public final long ts;
    public float x;

    public Value(float x, float y, long ts) {
        this.x = x;
        this.y = y;
        this.ts = ts;
    }

    @Override
    public int compareTo(Value other) {
        return (ts < other.ts ? -1 : (ts == other.ts ? 0 : 1));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Value value = (Value) o;
        // Ignores y and ts: 0.0f and -0.0f differ under Float.compare, but hashCode maps both to
        // 0.
        return Float.compare(value.x, x) == 0;
    }

    @Override
    public int hashCode() {
        return (x != +0.0f ? Float.floatToIntBits(x) : 0);
    }

    @Override
    public String toString() {
        return "Value{" +
                "y=" + y +
                ", x=" + x +
                ", ts=" + ts +
                '}';
    }
}
