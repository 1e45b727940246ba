/*
 * The look of a labelled switch. It holds separate text styles for the active and idle label, and
 * colours for the circle and its stroke, all read through getters.
 */
package com.zenbefen.android.themes.styles.settings;

public class SwitchStyle {
    private String activeLabelTextStyle;
    private String idleLabelTextStyle;
    private int circleColor;
    private int strokeColor;

    public String getActiveLabelTextStyle() {
        return activeLabelTextStyle;
    }

    public String getIdleLabelTextStyle() {
        return idleLabelTextStyle;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
