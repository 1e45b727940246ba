/*
 * Carries one colour, set by the int constructor; the no-argument constructor leaves it at 0.
 */
package com.zenbefen.android.themes.styles.widgets;

public class NotificationStyle {
    private int color;

    public NotificationStyle() {
    }

    public NotificationStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
