/*
 * Lists the shapes defined for tiles, which are circle, square and rectangle.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

public enum Shape {
    CIRCLE,
    SQUARE,
    RECTANGLE
}
