/*
 * Carries one colour; the no-argument constructor leaves it at 0.
 */
package com.zenbefen.android.themes.styles.widgets;

public class RTCStyle {
    private int color;

    public RTCStyle() {
    }

    public RTCStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
