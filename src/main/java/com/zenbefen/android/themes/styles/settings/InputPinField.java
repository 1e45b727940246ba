/*
 * Describes how a PIN entry field draws. It holds normal and selected text styles, a stroke colour
 * with separate alphas for the normal and pressed states, a stroke width, a corner radius and a
 * list of pin colours.
 */
package com.zenbefen.android.themes.styles.settings;

public class InputPinField {
    private String textStyle;
    private String selectedTextStyle;
    private int strokeColor;
    private float strokeAlpha;
    private float strokePressedAlpha;
    private int strokeWidth;
    private int cornerRadius;
    /**
     * getPinColors returns this array itself, so a caller that writes into it changes the style
     * for every later reader; the array is null if never set.
     */
    private int[] pinColors;

    public String getTextStyle() {
        return textStyle;
    }

    public String getSelectedTextStyle() {
        return selectedTextStyle;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public float getStrokePressedAlpha() {
        return strokePressedAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int[] getPinColors() {
        return pinColors;
    }
}
