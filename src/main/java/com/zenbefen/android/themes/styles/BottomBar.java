/*
 * Bottom bar style with a text style name and a selected colour, readable through getters only.
 */
package com.zenbefen.android.themes.styles;

public class BottomBar {
    private String textStyle;
    private int selectedColor;

    public String getTextStyle() {
        return textStyle;
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
