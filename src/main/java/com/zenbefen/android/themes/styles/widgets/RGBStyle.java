/*
 * The stroke colour and stroke width of the RGB widget's handle.
 */
package com.zenbefen.android.themes.styles.widgets;

public class RGBStyle {
    private int handleStrokeColor;
    private int handleStrokeWidth;

    public int getHandleStrokeColor() {
        return handleStrokeColor;
    }

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }
}
