/*
 * The style of a gradient ramp. It holds the position marker's line colour, background colour,
 * shadow and text style, and text styles for the min/max labels and the bottom label. Colours are
 * ints and shadows are strings; nothing here parses either.
 */
package com.zenbefen.android.themes.styles.widgets;

public class GradientRampStyle {
    private int positionLineColor;
    private int positionBackgroundColor;
    private String positionShadow;
    private String positionTextStyle;
    private String minMaxLabelTextStyle;
    private String bottomLabelTextStyle;

    public int getPositionLineColor() {
        return positionLineColor;
    }

    public int getPositionBackgroundColor() {
        return positionBackgroundColor;
    }

    public String getPositionShadow() {
        return positionShadow;
    }

    public String getPositionTextStyle() {
        return positionTextStyle;
    }

    public String getMinMaxLabelTextStyle() {
        return minMaxLabelTextStyle;
    }

    public String getBottomLabelTextStyle() {
        return bottomLabelTextStyle;
    }
}
