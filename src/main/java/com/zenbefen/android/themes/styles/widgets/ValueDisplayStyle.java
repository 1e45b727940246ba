/*
 * Holds one value text style, read through its getter.
 */
package com.zenbefen.android.themes.styles.widgets;

public class ValueDisplayStyle {
    private String valueTextStyle;

    public String getValueTextStyle() {
        return valueTextStyle;
    }
}
