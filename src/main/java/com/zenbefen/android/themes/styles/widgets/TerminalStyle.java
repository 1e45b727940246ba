/*
 * The look of a terminal: default, light and dark colours, the same trio LCDStyle has, plus the
 * text style of the input line.
 */
package com.zenbefen.android.themes.styles.widgets;

public class TerminalStyle {
    private int defaultColor;
    private int lightColor;
    private int darkColor;
    private String inputLineTextStyle;

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public String getInputLineTextStyle() {
        return inputLineTextStyle;
    }
}
