/*
 * Holds one map marker: a fixed index with a changeable position and label. Equality and hash code
 * use the index alone, so two points with the same index but different coordinates are equal.
 */
package com.zenbefen.android.model.widget.interfaces.map;

import com.google.gson.JsonObject;

public class Point {
    public final int index;
    public float lat;
    public float lon;

    public String label;

    private JsonObject data;

    public Point(int index) {
        this.index = index;
    }

    /**
     * Copies index, label and coordinates. The lazily built data object is not carried over and is
     * rebuilt on first use.
     */
    public Point(Point point) {
        index = point.index;
        label = point.label;
        lat = point.lat;
        lon = point.lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Point.class != o.getClass()) return false;

        Point point = (Point) o;
        return index == point.index;
    }

    public JsonObject getData() {
        // Built on the first call with an "id" property set to the index. Later calls return the
        // same object.
        if (data == null) {
            data = new JsonObject();
            data.addProperty("id", index);
        }
        return data;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return "Point{" +
                "index=" + index +
                ", lat=" + lat +
                ", lon=" + lon +
                ", label='" + label + '\'' +
                '}';
    }
}
