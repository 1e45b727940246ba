/*
 * A public divider height and message text style, with an empty constructor and a copy constructor
 * that keeps both values.
 */
package com.zenbefen.android.themes.styles.widgets;

public class TableStyle {
    public int dividerHeight;
    public String messageTextStyle;

    public TableStyle() {
    }

    /**
     * The style holds no colour index, so the copy keeps every value.
     */
    public TableStyle(TableStyle source, int oldColor, int newColor) {
        // A null source throws NullPointerException.
        this.dividerHeight = source.dividerHeight;
        this.messageTextStyle = source.messageTextStyle;
    }
}
