/*
 * The style of a slope control. It stands alone rather than extending AbstractSliderStyle, though
 * it repeats the handle fill colour and shadow. It adds a grid line colour and alpha, and a
 * highlight background colour and shadow. It also holds label and value text styles for both the
 * highlight and the axis.
 */
package com.zenbefen.android.themes.styles.widgets;

public class SlopeControlStyle {
    /**
     * These are declared here rather than inherited, so a change to AbstractSliderStyle's handle
     * fields does not reach this class.
     */
    private int handleFillColor;
    private String handleShadow;
    private int gridLinesColor;
    private float gridLinesAlpha;
    private int highlightBgColor;
    private String highlightShadow;
    private String highlightLabelTextStyle;
    private String highlightValueTextStyle;
    private String axisLabelTextStyle;
    private String axisValueTextStyle;

    public int getHandleFillColor() {
        return handleFillColor;
    }

    public String getHandleShadow() {
        return handleShadow;
    }

    public int getGridLinesColor() {
        return gridLinesColor;
    }

    public float getGridLinesAlpha() {
        return gridLinesAlpha;
    }

    public int getHighlightBgColor() {
        return highlightBgColor;
    }

    public String getHighlightShadow() {
        return highlightShadow;
    }

    public String getHighlightLabelTextStyle() {
        return highlightLabelTextStyle;
    }

    public String getHighlightValueTextStyle() {
        return highlightValueTextStyle;
    }

    public String getAxisLabelTextStyle() {
        return axisLabelTextStyle;
    }

    public String getAxisValueTextStyle() {
        return axisValueTextStyle;
    }
}
