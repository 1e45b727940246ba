/*
 * One marker colour for the map, read through its getter.
 */
package com.zenbefen.android.themes.styles.widgets;

public class MapStyle {
    private int markerColor;

    public int getMarkerColor() {
        return markerColor;
    }
}
