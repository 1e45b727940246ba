/*
 * One public name text style, with an empty constructor and a copy constructor that keeps it.
 */
package com.zenbefen.android.themes.styles.widgets;

public class PlayerStyle {
    public String nameTextStyle;

    public PlayerStyle() {
    }

    /**
     * The style holds no colour index, so the copy keeps every value.
     */
    public PlayerStyle(PlayerStyle source, int oldColor, int newColor) {
        // A null source throws NullPointerException.
        this.nameTextStyle = source.nameTextStyle;
    }
}
