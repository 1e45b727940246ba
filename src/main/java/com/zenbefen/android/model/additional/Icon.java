/*
 * Read-only holder of an icon-font symbol and its search words; the class itself never assigns
 * either field.
 */
package com.zenbefen.android.model.additional;

/**
 * An icon of the icon font: its symbol and the words it is found by.
 */
public class Icon {

    private String symbol;
    private String ligatures;

    public String getSymbol() {
        return symbol;
    }

    public String getLigatures() {
        return ligatures;
    }
}
