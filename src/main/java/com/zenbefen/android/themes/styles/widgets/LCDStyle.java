/*
 * The look of an LCD: a default, a light and a dark colour, and the logo image as a string, all
 * read through getters.
 */
package com.zenbefen.android.themes.styles.widgets;

public class LCDStyle {
    private int defaultColor;
    private int lightColor;
    private int darkColor;
    private String logoImage;

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public String getLogoImage() {
        return logoImage;
    }
}
