/*
 * The look of a styled button: text style, stroke and corner radius. The getter is spelled
 * getCornersRadius, unlike cornerRadius elsewhere.
 */
package com.zenbefen.android.themes.styles.widgets;

public class StyledButtonStyle {
    private String textStyle;
    private int stroke;
    private int cornersRadius;

    public String getTextStyle() {
        return textStyle;
    }

    public int getStroke() {
        return stroke;
    }

    public int getCornersRadius() {
        return cornersRadius;
    }
}
