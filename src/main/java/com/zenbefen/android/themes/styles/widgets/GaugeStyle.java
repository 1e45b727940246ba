/*
 * The look of a gauge: text styles for the value label and the min/max labels, plus the colour and
 * alpha of the path background, read through getters only.
 */
package com.zenbefen.android.themes.styles.widgets;

public class GaugeStyle {
    private String valueLabelTextStyle;
    private String minMaxLabelTextStyle;
    private int pathBackgroundColor;
    private float pathBackgroundAlpha;

    public String getValueLabelTextStyle() {
        return valueLabelTextStyle;
    }

    public String getMinMaxLabelTextStyle() {
        return minMaxLabelTextStyle;
    }

    public int getPathBackgroundColor() {
        return pathBackgroundColor;
    }

    public float getPathBackgroundAlpha() {
        return pathBackgroundAlpha;
    }
}
