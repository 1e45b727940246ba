/*
 * Colours of a small switch: a thumb colour, a background colour and a selected colour. The
 * background and selected colours each carry their own alpha. Getters only; unset values read 0.
 */
package com.zenbefen.android.themes.styles.settings;

public class SmallSwitchStyle {
    private int thumbColor;
    private int backgroundColor;
    private float backgroundAlpha;
    private int selectedColor;
    private float selectedAlpha;

    public int getThumbColor() {
        return thumbColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public float getSelectedAlpha() {
        return selectedAlpha;
    }
}
