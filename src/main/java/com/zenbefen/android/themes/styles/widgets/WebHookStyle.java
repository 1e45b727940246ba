/*
 * Carries one colour; the no-argument constructor leaves it at 0.
 */
package com.zenbefen.android.themes.styles.widgets;

public class WebHookStyle {
    private int color;

    public WebHookStyle() {
    }

    public WebHookStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
