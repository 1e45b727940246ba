/*
 * Text style names for the device name, the description and the metafield name. They start null,
 * and no method here sets them.
 */
package com.zenbefen.android.themes.styles;

public class DevicesStyle {
    private String nameTextStyle;
    private String descriptionTextStyle;
    private String metafieldNameTextStyle;

    public String getNameTextStyle() {
        return nameTextStyle;
    }

    public String getDescriptionTextStyle() {
        return descriptionTextStyle;
    }

    public String getMetafieldNameTextStyle() {
        return metafieldNameTextStyle;
    }
}
