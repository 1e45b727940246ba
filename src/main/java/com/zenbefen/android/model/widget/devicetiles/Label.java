/*
 * Holds the look of one tile label: name, icon, suffix, the largest number of fraction digits to
 * show, and separate colors for name, value and icon. Each color is a Color object mutated in
 * place and exposed as an int.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.model.additional.Color;

public class Label {

    private String name;
    private String icon;
    /**
     * Stays zero until setMaximumFractionDigits is called.
     */
    private int maximumFractionDigits;
    private String suffix;
    private Color nameColor = new Color();
    private Color valueColor = new Color();
    private Color iconColor = new Color();

    /**
     * Strings are copied by reference. The colors go through set on this label's own Color objects
     * instead of sharing the source's instances.
     */
    public void copy(Label label) {
        this.name = label.name;
        this.maximumFractionDigits = label.maximumFractionDigits;
        this.icon = label.icon;
        this.suffix = label.suffix;

        nameColor.set(label.nameColor);
        valueColor.set(label.valueColor);
        iconColor.set(label.iconColor);
    }

    public String getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public String getName() {
        return name;
    }

    public int getNameColor() {
        return nameColor.getInt();
    }

    public String getSuffix() {
        return suffix;
    }

    public int getValueColor() {
        return valueColor.getInt();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * All three color setters change the held Color rather than replacing it.
     */
    public void setIconColor(int color) {
        iconColor.set(color);
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameColor(int color) {
        nameColor.set(color);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setValueColor(int color) {
        valueColor.set(color);
    }
}
