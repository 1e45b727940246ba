/*
 * Holds one visual state of a button tile: tile, icon and text colors plus an icon name and text.
 * copy overwrites every field from another State, writing colors into this instance's own Color
 * objects rather than taking the other's. toString lists all five fields.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import com.zenbefen.android.model.additional.Color;

public final class State {

    private Color tileColor = new Color();

    private String iconName;

    private Color iconColor = new Color();

    private String text;
    private Color textColor = new Color();

    /**
     * The argument must be non-null, since its fields are read directly. Strings are shared by
     * reference, which is fine because Java strings cannot change; colors go through set on the
     * existing objects.
     */
    public void copy(State state) {
        this.tileColor.set(state.tileColor);
        this.iconName = state.iconName;
        this.iconColor.set(state.iconColor);
        this.text = state.text;
        this.textColor.set(state.textColor);
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public String getIconName() {
        return iconName;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public int getTileColor() {
        return tileColor.getInt();
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public void setTileColor(int tileColor) {
        this.tileColor.set(tileColor);
    }

    @Override
    public String toString() {
        // Each color is appended through its own toString, and an unset icon name or text appears
        // as null inside the quotes.
        return "State{"
                + "tileColor=" + tileColor
                + ", iconName='" + iconName + '\''
                + ", iconColor=" + iconColor
                + ", text='" + text + '\''
                + ", textColor=" + textColor
                + '}';
    }
}
