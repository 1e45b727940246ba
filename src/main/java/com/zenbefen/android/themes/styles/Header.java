/*
 * Header style made of background and icon colours, a text style name and a shadow string,
 * readable through getters.
 */
package com.zenbefen.android.themes.styles;

public class Header {
    private int backgroundColor;
    private int iconColor;
    private String textStyle;
    private String shadow;

    public Header() {
    }

    /**
     * Copies another header's values but takes a new background colour, so a header can be
     * restyled while the original stays unchanged.
     */
    public Header(Header header, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.iconColor = header.iconColor;
        this.textStyle = header.textStyle;
        this.shadow = header.shadow;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public String getShadow() {
        return shadow;
    }
}
