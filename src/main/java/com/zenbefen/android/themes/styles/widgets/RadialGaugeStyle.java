/*
 * The look of a radial gauge: text styles for the value and suffix labels, and the alpha of the
 * path background.
 */
package com.zenbefen.android.themes.styles.widgets;

public class RadialGaugeStyle {
    private String valueLabelTextStyle;
    private String suffixLabelTextStyle;
    private float pathBackgroundAlpha;

    public String getValueLabelTextStyle() {
        return valueLabelTextStyle;
    }

    public String getSuffixLabelTextStyle() {
        return suffixLabelTextStyle;
    }

    public float getPathBackgroundAlpha() {
        return pathBackgroundAlpha;
    }
}
