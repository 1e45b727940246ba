/*
 * A widget button look, separate from the settings ButtonStyle of the same name. It holds a text
 * style, a colour for selected text, a stroke, and a corner radius either absolute or in percent.
 */
package com.zenbefen.android.themes.styles.widgets;

public class ButtonStyle {
    private String textStyle;
    private int textSelectedColor;
    private int stroke;
    private int cornerRadius;
    private int cornerRadiusInPercent;

    public String getTextStyle() {
        return textStyle;
    }

    public int getTextSelectedColor() {
        return textSelectedColor;
    }

    public int getStroke() {
        return stroke;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }
}
