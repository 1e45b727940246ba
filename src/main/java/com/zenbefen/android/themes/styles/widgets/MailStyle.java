/*
 * Carries one colour; the no-argument constructor leaves it at 0.
 */
package com.zenbefen.android.themes.styles.widgets;

public class MailStyle {
    private int color;

    public MailStyle() {
    }

    public MailStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
