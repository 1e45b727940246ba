/*
 * Records an input field's look: text style, hint alpha, background and stroke colours with their
 * alphas, stroke widths and corner radius. It has getters only. TextInputStyle reuses the whole
 * set by extending it.
 */
package com.zenbefen.android.themes.styles.settings;

public class InputField {
    private String textStyle;
    private float hintAlpha;
    private int backgroundColor;
    private float backgroundAlpha;
    private int strokeColor;
    /**
     * strokeAlpha and strokeUnselectedAlpha, like strokeWidth and selectedStrokeWidth, are kept
     * side by side; the caller chooses which one applies.
     */
    private float strokeAlpha;
    private float strokeUnselectedAlpha;
    private int strokeWidth;
    private int selectedStrokeWidth;
    /**
     * Both an absolute radius and a percentage are held; nothing here converts one into the other.
     */
    private int cornerRadius;
    private int cornerRadiusInPercent;

    public String getTextStyle() {
        return textStyle;
    }

    public float getHintAlpha() {
        return hintAlpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public float getStrokeUnselectedAlpha() {
        return strokeUnselectedAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getSelectedStrokeWidth() {
        return selectedStrokeWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }
}
