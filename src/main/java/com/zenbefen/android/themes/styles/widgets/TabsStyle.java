/*
 * A public tab text style, a selected colour with its alpha, an indicator colour and a shadow.
 */
package com.zenbefen.android.themes.styles.widgets;

public class TabsStyle {
    public String tabItemTextStyle;
    public int selectedColor;
    public float selectedAlpha;
    public int indicatorColor;
    public String shadow;
}
