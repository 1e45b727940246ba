/*
 * Carries one colour; the no-argument constructor leaves it at 0.
 */
package com.zenbefen.android.themes.styles.widgets;

public class BridgeStyle {
    private int color;

    public BridgeStyle() {
    }

    public BridgeStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
