/*
 * Pin names keep their list order; the range starts at 0..255, and this class offers no way to
 * change it.
 */
package com.zenbefen.android.model.boards.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the pins that support PWM, and the PWM value range.
 */
public class PwmGroup {

    public List<String> pins = new ArrayList<>();
    private int min = 0;
    private int max = 255;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
