/*
 * A screen style that adds a label text style and a separator colour with its alpha. It keeps
 * ScreenStyle's resolved background colour.
 */
package com.zenbefen.android.themes.styles.settings;

import com.zenbefen.android.themes.styles.ScreenStyle;

public class Body extends ScreenStyle {
    private String labelTextStyle;
    private int separatorColor;
    private float separatorAlpha;

    public String getLabelTextStyle() {
        return labelTextStyle;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }
}
