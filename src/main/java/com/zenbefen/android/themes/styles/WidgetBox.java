/*
 * A separator colour and its alpha, with getters only; unset values read 0.
 */
package com.zenbefen.android.themes.styles;

public class WidgetBox {
    private int separatorColor;
    private float separatorAlpha;

    public int getSeparatorColor() {
        return separatorColor;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }
}
