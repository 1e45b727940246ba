/*
 * The pin map is a LinkedHashMap, so iteration follows insertion order; min and max start at 0 and
 * 1023 and have no setters here.
 */
package com.zenbefen.android.model.boards.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Digital or analog pins of a board: pin name to index, the operations they support and the
 * value range.
 */
public class PinsGroup {

    public Map<String, Integer> pins = new LinkedHashMap<>();
    public String[] ops;
    private int min = 0;
    private int max = 1023;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
